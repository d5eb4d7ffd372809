/*
 * Reads JSON arrays from bundled assets or from a file in the app cache directory and turns each
 * array element into a HashMap of string fields, with one list builder per content kind. The
 * getJSONDataFrom... methods do the parsing, and the getObjectFromJsonWithDay... methods pick one
 * entry for a day number by wrapping it around the list length. For the cached posts file, a
 * missing file or an empty result resets AppSettings.PostDownloadedTime to 0 through a load,
 * change and save of the settings, and the caller gets null.
 */
package com.belbebex.Quran;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class AssetDataParser parses JSON data from asset and cache files.
 */

public class AssetDataParser {

    /**
     * Get json data from the json file from assets folder
     */
    public static String loadJSONFromAsset(Context context, String _fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(_fileName);
            // The whole asset is taken in a single read of available() bytes and decoded as UTF-8.
            // On an IOException, null is returned instead of text.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns the file text with a newline after each line, or an empty string when the file is
     * missing or any read fails.
     */
    public static String LoadFileFromCache(Context context, String _fileName) {
        File cacheDir = new File(context.getCacheDir(), _fileName);
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(cacheDir);
            String line= convertStreamToString(inputStream);
            inputStream.close();
            return line;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String convertStreamToString(InputStream isI) throws Exception {
        // Decodes with the platform default charset. Every line break comes out as "\n", including
        // one after the last line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(isI));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }


    public static ArrayList<HashMap<String, String>> getJSONDataFromAssetDua(Context context, String _fileName) {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        // On a JSONException, the entries parsed before the bad element stay in the list. A
        // malformed file therefore gives a partial or empty list rather than an exception to the
        // caller.
        try {
            JSONArray responseList = new JSONArray(
                    loadJSONFromAsset(context, _fileName));

            for (int i = 0; i < responseList.length(); i++) {
                JSONObject object = responseList.getJSONObject(i);
                HashMap<String, String> dataObj = new HashMap<String, String>();
                // The output key "_id" comes from the input field "Id". A missing field throws and
                // ends the loop at that element.
                dataObj.put("_id", object.getString("Id"));
                dataObj.put("ar_title", object.getString("en_title"));
                dataObj.put("en_title", object.getString("en_title"));
                dataObj.put("ar_dua", object.getString("ar_dua"));
                dataObj.put("en_translation", object.getString("en_translation"));
                dataObj.put("ur_translation", object.getString("ur_translation"));
                dataObj.put("en_reference", object.getString("en_reference"));

                dataList.add(dataObj);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return dataList;
    }

    public static ArrayList<HashMap<String, String>> getJSONDataFromAssetHadees(Context context, String _fileName) {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        try {
            JSONArray responseList = new JSONArray(
                    loadJSONFromAsset(context, _fileName));

            for (int i = 0; i < responseList.length(); i++) {
                JSONObject object = responseList.getJSONObject(i);
                HashMap<String, String> dataObj = new HashMap<String, String>();
                dataObj.put("id", object.getString("id"));
                dataObj.put("title", object.getString("title"));
                dataObj.put("hadith_text_ar", object.getString("hadith_text_ar"));
                dataObj.put("hadith_text", object.getString("hadith_text"));
                dataObj.put("explanation", object.getString("explanation"));
                // takhrij and grade are joined with one space, so "A" and "B" become "A B".
                dataObj.put("takhrij", object.getString("takhrij")+" "+object.getString("grade"));

                dataList.add(dataObj);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return dataList;
    }

    public static ArrayList<HashMap<String, String>> getJSONDataFromAssetPosts(Context context, String _fileName) {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        try {
            // Reads from the cache directory, not assets. When the file is missing, the empty
            // string fails to parse and an empty list results.
            JSONArray responseList = new JSONArray(
                    LoadFileFromCache(context, _fileName));

            for (int i = 0; i < responseList.length(); i++) {
                JSONObject object = responseList.getJSONObject(i);
                HashMap<String, String> dataObj = new HashMap<String, String>();
                dataObj.put("name", object.getString("name"));
                dataObj.put("time", object.getString("time"));
                dataObj.put("url", object.getString("url"));
                dataList.add(dataObj);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return dataList;
    }

    public static ArrayList<HashMap<String, String>> getJSONDataFromAssetAllahName(Context context, String _fileName) {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        try {
            JSONArray responseList = new JSONArray(
                    loadJSONFromAsset(context, _fileName));

            for (int i = 0; i < responseList.length(); i++) {
                JSONObject object = responseList.getJSONObject(i);
                HashMap<String, String> dataObj = new HashMap<String, String>();
                dataObj.put("id", object.getString("id"));
                dataObj.put("title_arabic", object.getString("title_arabic"));
                dataObj.put("title_english", object.getString("title_english"));
                dataObj.put("meaning_english", object.getString("meaning_english"));
                dataObj.put("meaning_urdu", object.getString("meaning_urdu"));
                dataList.add(dataObj);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return dataList;
    }


    /**
     * Picks entry (_dayIndex - 1) % count, so day 1 gives index 0, and with 30 entries day 45
     * gives 44 % 30 = 14. _dayIndex must be at least 1, since day 0 gives index -1. An empty list
     * makes the remainder divide by zero.
     */
    public static HashMap<String, String> getObjectFromJsonWithDayDua(Context context, String _fileName, int _dayIndex){
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        dataList = getJSONDataFromAssetDua(context,_fileName);
        int count = dataList.size();
        Log.e("RR",_dayIndex+"-"+count);
        return dataList.get((_dayIndex-1)%count);
    }

    /**
     * Uses the same day-to-index rule as the dua lookup; for example, day 31 with 30 hadith
     * returns the first one again.
     */
    public static HashMap<String, String> getObjectFromJsonWithDayHadees(Context context, String _fileName, int _dayIndex){
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        dataList = getJSONDataFromAssetHadees(context,_fileName);
        int count = dataList.size();
        Log.e("RR",_dayIndex+"-"+count);
        return dataList.get((_dayIndex-1)%count);
    }

    public static HashMap<String, String> getObjectFromJsonWithDayAllahNames(Context context, String _fileName, int _dayIndex){
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        dataList = getJSONDataFromAssetAllahName(context,_fileName);
        int count = dataList.size();
        // Unlike the dua and hadith lookups, an empty list returns null instead of reaching the
        // remainder.
        if(count>0){
            Log.e("RR",_dayIndex+"-"+count);
            return dataList.get((_dayIndex-1)%count);
        }
        return null;
    }
    /**
     * Returns null rather than an empty list when the asset yields no entries, so callers must
     * check for null.
     */
    public static ArrayList<HashMap<String, String>> getAllahNamesList(Context context, String _fileName){
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        dataList = getJSONDataFromAssetAllahName(context,_fileName);
        int count = dataList.size();
        if(count>0){

            return dataList;
        }
        return null;
    }

    public static ArrayList<HashMap<String, String>> getPostsList(Context context, String _fileName){

        // The existence check runs first, so a missing cache file goes straight to the reset
        // branch without parsing.
        File cacheDir = new File(context.getCacheDir(), _fileName);
        if (cacheDir.exists())
        {
            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
            dataList = getJSONDataFromAssetPosts(context,_fileName);
            int count = dataList.size();
            if(count!=0){

                return dataList;
            }else{
                // Reloading before the change keeps the save from writing back stale in-memory
                // values for the other settings, so only PostDownloadedTime changes, to 0.
                AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(context).PostDownloadedTime = 0;
                AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
                return null;
            }
        }else{
            AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
            AppSettings.getInstance(context).PostDownloadedTime = 0;
            AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
            return null;
        }

    }
    /**
     * Combines the cache checks of getPostsList with the day rule (_dayIndex - 1) % count; for
     * example, day 10 with 7 posts gives index 2. A missing file or an empty list resets
     * PostDownloadedTime and returns null.
     */
    public static HashMap<String, String> getObjectFromJsonWithDayPosts(Context context, String _fileName, int _dayIndex){
        File cacheDir = new File(context.getCacheDir(), _fileName);
        if (cacheDir.exists())
        {
            ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
            dataList = getJSONDataFromAssetPosts(context,_fileName);
            int count = dataList.size();
            if(count!=0){
                Log.e("RR",_dayIndex+"-"+count);
                return dataList.get((_dayIndex-1)%count);
            }else{
                AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
                AppSettings.getInstance(context).PostDownloadedTime = 0;
                AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
                return null;
            }
        }else{
            AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
            AppSettings.getInstance(context).PostDownloadedTime = 0;
            AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
            return null;
        }

    }

}
