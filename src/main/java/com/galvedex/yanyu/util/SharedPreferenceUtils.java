/*
 * Stores a list of Board objects as one Gson JSON string in a private preferences file and reads
 * it back. The save and load methods share the file name and key, so both must stay in step.
 */
package com.galvedex.yanyu.util;

import android.content.Context;

import com.galvedex.yanyu.vo.square.Board;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class SharedPreferenceUtils {

    private static final String TAG = "yanyu_shared";
    private static final String BOARD_LIST = "board_list";

    public static void saveBoarList(Context mContext, ArrayList<Board> mBoard) {
        Gson gson = new GsonBuilder().create();
        String writestr = gson.toJson(mBoard);
        mContext.getSharedPreferences(TAG, 0).edit()
                .putString(BOARD_LIST, writestr).commit();
    }

    public static ArrayList<Board> getBoarList(Context mContext) {
        String boardList = mContext.getSharedPreferences(TAG, 0).getString(BOARD_LIST, "");
        // An empty string is passed on when nothing has been saved yet, and the raw ArrayList cast
        // is unchecked.
        return (ArrayList) Utils.readJson2EntityList(boardList, new Board());
    }
}
