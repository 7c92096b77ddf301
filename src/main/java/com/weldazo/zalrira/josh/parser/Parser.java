/*
 * Turns XML quiz and category feeds into app data. One method reads a bundled category asset into
 * a list of ItemModelCat; two others download a quiz list from a URL and replace the not-played
 * rows of one quiz type in DBOther. All parsing uses DOM: the whole document is built and
 * normalized first, then each record's fields are read by tag name, taking the first matching
 * element's first child node value. Any exception is printed and rethrown to the caller, except
 * per-row database failures, which are swallowed so the remaining rows still load. fromStream is a
 * standalone helper that drains a stream into one string.
 */
package com.weldazo.zalrira.josh.parser;

import android.content.Context;
import android.util.Log;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModelCat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Parser {

    private static String EMPTY = "";

    public static void parseQuiz_with_post_data(String cat_url, String post_data, Context appContext, int cat_id) throws Exception {
        
    }

    public static void parseQuiz_with_post_data_offline(String cat_url, Context appContext, int cat_id, DBOffilneQuiz db_offline_data,String QCategory) throws Exception {
       
    }

    public static void parseAllCategoryAndSavetoDB(Context context, DbQuizCategory dbase) throws Exception {
       
    }

    /**
     * Reads gk_category.xml from the app assets and builds one ItemModelCat per item element, in
     * document order. Nothing is written to dbase here; the caller gets the list. Any parse or
     * lookup failure is printed and rethrown, so the caller never receives a partial list.
     */
    public static List<ItemModelCat> parseAllCategoryAndSavetoDB_local(Context context, DbQuizCategory dbase) throws Exception {
        List<ItemModelCat> itemModelList = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(context.getAssets().open("gk_category.xml"));
            // Normalizing merges adjacent text nodes, so item(0) on an element's children returns
            // its whole text rather than a fragment.
            doc.getDocumentElement().normalize();
            itemModelList = new ArrayList<ItemModelCat>();
            NodeList itemList = doc.getElementsByTagName("item");
            // An asset with no item elements yields an empty list rather than null.
            for (int i = 0; i < itemList.getLength(); i++) {
                ItemModelCat itemModel = new ItemModelCat();
                Node node = itemList.item(i);
                Element itemElement = (Element) node;
                // getElementsByTagName searches all descendants and only the first match is used.
                // If label, icon, theme, category, level, super_category or lan is missing or
                // empty, item(0) returns null and the resulting NullPointerException aborts the
                // whole parse.
                NodeList labelList = (itemElement).getElementsByTagName("label");
                Element labelElement = (Element) labelList.item(0);
                labelList = labelElement.getChildNodes();
                itemModel.setLabel(labelList.item(0).getNodeValue().trim());
                NodeList iconList = (itemElement).getElementsByTagName("icon");
                Element iconElement = (Element) iconList.item(0);
                iconList = iconElement.getChildNodes();
                itemModel.setIcon(iconList.item(0).getNodeValue().trim());
                NodeList themeList = (itemElement).getElementsByTagName("theme");
                Element themeElement = (Element) themeList.item(0);
                themeList = themeElement.getChildNodes();
                itemModel.setTheme(themeList.item(0).getNodeValue().trim());
                NodeList categoryList = (itemElement).getElementsByTagName("category");
                Element categoryElement = (Element) categoryList.item(0);
                categoryList = categoryElement.getChildNodes();
                itemModel.setCategory(categoryList.item(0).getNodeValue().trim());
                NodeList levelList = (itemElement).getElementsByTagName("level");
                Element levelElement = (Element) levelList.item(0);
                levelList = levelElement.getChildNodes();
                itemModel.setLevel(levelList.item(0).getNodeValue().trim());
                NodeList superCategoryList = (itemElement).getElementsByTagName("super_category");
                Element superCategoryElement = (Element) superCategoryList.item(0);
                superCategoryList = superCategoryElement.getChildNodes();
                itemModel.setSuper_category(superCategoryList.item(0).getNodeValue().trim());
                NodeList languageList = (itemElement).getElementsByTagName("lan");
                Element languageElement = (Element) languageList.item(0);
                languageList = languageElement.getChildNodes();
                itemModel.setLanguage(languageList.item(0).getNodeValue().trim());
                // Unlike the other fields, url may be an empty element. For example, an item with
                // a bare url element gets "" instead of failing. The url element itself must still
                // exist.
                NodeList urlList = (itemElement).getElementsByTagName("url");
                Element urlElement = (Element) urlList.item(0);
                urlList = urlElement.getChildNodes();
                if (urlList.getLength() > 0) {
                    itemModel.setUrl(urlList.item(0).getNodeValue().trim());
                } else {
                    itemModel.setUrl("");
                }
                itemModelList.add(itemModel);
            }
            return itemModelList;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Downloads the quiz list at the URL given in cat and stores each quiz, tagged with lang, as a
     * just-for-fun row with the fixed values "no" and "na". The document is fully parsed before
     * any database change, so a failed download or bad XML leaves the existing rows untouched.
     */
    public static void parseJustForFun(String cat, String lang, DBOther db_other) throws Exception {
        try {
            URL url = new URL(cat);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            // try-with-resources closes the network stream once parsing finishes, before any
            // database work starts.
            try (InputStream in = url.openStream()) {
                doc = db.parse(new InputSource(in));
            }
            doc.getDocumentElement().normalize();
            NodeList quizList = doc.getElementsByTagName("quiz");
            try {
                // Not-played rows for this type and language are cleared before the inserts so the
                // list is replaced rather than appended to. A failure here is only printed, and
                // the inserts still run.
                db_other.deleteNotPlayed("gk_JUSTFORFUN", lang);
            } catch (Exception e) {
                System.err.println(e);
            }
            for (int i = 0; i < quizList.getLength(); i++) {
                Node node = quizList.item(i);
                // Each quiz element must contain quizname and quizid with text; a missing one
                // throws, which ends the loop and is rethrown. Rows already inserted stay in the
                // database.
                Element quizElement = (Element) node;
                NodeList quizNameList = quizElement.getElementsByTagName("quizname");
                Element quizNameElement = (Element) quizNameList.item(0);
                quizNameList = quizNameElement.getChildNodes();
                String quiz_name = quizNameList.item(0).getNodeValue().trim();
                // Apostrophes become spaces, so "Who's" is stored as "Who s".
                quiz_name = quiz_name.replaceAll("'", " ");
                Log.d("quiz_name-----", quiz_name);
                NodeList quizIdList = quizElement.getElementsByTagName("quizid");
                Element quizIdElement = (Element) quizIdList.item(0);
                quizIdList = quizIdElement.getChildNodes();
                String quiz_id = quizIdList.item(0).getNodeValue().trim();
                // A failing insert is printed and skipped, so one bad row does not stop the
                // remaining quizzes from loading.
                try {
                    db_other.insertRowFun(quiz_name, quiz_id, lang, "no", "na");
                } catch (Exception e) {
                    System.err.println(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Same flow as parseJustForFun, but it clears and fills the challenge rows through
     * deleteNotPlayed("gk_challange") and insertRowChallange, and does not log each quiz name.
     */
    public static void parseChallenge(String cat, String lang, DBOther db_other) throws Exception {
        try {
            URL url = new URL(cat);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc;
            try (InputStream in = url.openStream()) {
                doc = db.parse(new InputSource(in));
            }
            doc.getDocumentElement().normalize();
            NodeList quizList = doc.getElementsByTagName("quiz");
            try {
                db_other.deleteNotPlayed("gk_challange", lang);
            } catch (Exception e) {
                System.err.println(e);
            }
            for (int i = 0; i < quizList.getLength(); i++) {
                Node node = quizList.item(i);
                Element quizElement = (Element) node;
                NodeList quizNameList = quizElement.getElementsByTagName("quizname");
                Element quizNameElement = (Element) quizNameList.item(0);
                quizNameList = quizNameElement.getChildNodes();
                String quiz_name = quizNameList.item(0).getNodeValue().trim();
                quiz_name = quiz_name.replaceAll("'", " ");
                NodeList quizIdList = quizElement.getElementsByTagName("quizid");
                Element quizIdElement = (Element) quizIdList.item(0);
                quizIdList = quizIdElement.getChildNodes();
                String quiz_id = quizIdList.item(0).getNodeValue().trim();
                // Insert failures here are dropped without any output, so a row that fails to
                // store leaves no trace.
                try {
                    db_other.insertRowChallange(quiz_name, quiz_id, lang, "no", "na");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the stream line by line with the platform default charset. Every line, including the
     * last, is followed by the system line separator, so "a\r\nb" becomes "a" + sep + "b" + sep.
     * The stream is not closed here; the caller keeps ownership.
     */
    public static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }
}
