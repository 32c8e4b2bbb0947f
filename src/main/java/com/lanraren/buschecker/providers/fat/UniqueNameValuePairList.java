/*
 * Holds URL query parameters in insertion order, keeping each name at most once, and formats them
 * as a query string. add replaces an existing pair with the same name by removing it and appending
 * the new pair at the end. The list is public, so the rule of one pair per name holds only for
 * pairs added through add.
 */
package com.lanraren.buschecker.providers.fat;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class UniqueNameValuePairList {

    public ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();

    public void add(String name, String value){
        // A repeated name moves to the end: adding a=1, b=2 and then a=3 leaves b=2, a=3.
        deleteName(name);
        nameValuePairs.add(new BasicNameValuePair(name,value));
    }

    public void deleteName(String name){
        BasicNameValuePair p = getItemByName(name);
        if (name == null) return;
        nameValuePairs.remove(p);
    }

    BasicNameValuePair getItemByName(String name){
        // Returns the first pair whose name equals the argument, comparing case-sensitively.
        for (BasicNameValuePair pair : nameValuePairs){
            if (pair.getName().equals(name)){
                return pair;
            }
        }
        return null;
    }

    public boolean hasName(String name){
        return getItemByName(name) != null;
    }

    public String getQuerystring(){
        // Form-encodes every pair as UTF-8 and joins them with "&", for example "?a=1&b=2". An
        // empty list gives just "?".
        return "?" + URLEncodedUtils.format(nameValuePairs, "UTF8");
    }
}
