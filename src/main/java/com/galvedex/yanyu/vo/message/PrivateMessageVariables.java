/*
 * Turns the variables object of a JSON response into a PrivateMessageVariables holding a count and
 * a list of PrivateMessage entries. convertToCdfaner hands CDFanerVO.convertJsonToCDFanerVO a
 * JsonToVariables callback. Its getVariableInstance supplies a new PrivateMessageVariables, and
 * its convert reads count and then passes the list array to convertToMessage. convertToMessage
 * copies the string keys of each entry into a PrivateMessage and sets the list only once every
 * entry has parsed. Parse errors are printed and swallowed, so the returned object may hold a
 * count but no list.
 */
package com.galvedex.yanyu.vo.message;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageVariables extends Variables {
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = "PrivateMessageVariables";
    private static final boolean DEBUG = true;
    /**
     * Replaced as a whole by convertToMessage; it stays null until setList is called.
     */
    private ArrayList<PrivateMessage> list;
    private int count;
    
    /**
     * page and perpage are never read from JSON by this class; only their setters change them.
     */
    private int page;
    private int perpage;
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPerpage() {
		return perpage;
	}

	public void setPerpage(int perpage) {
		this.perpage = perpage;
	}

	public ArrayList<PrivateMessage> getList() {
		return list;
	}

	public void setList(ArrayList<PrivateMessage> list) {
		this.list = list;
	}

	/**
     * 转换json对象到CDFanerVO对象
     */
    public static CDFanerVO<Variables> convertToCdfaner(Context context, CDFanerVO<Variables> cdfaner,
            JSONObject rs) {
        // The callback below decides only how the variables object is read; the building of the
        // returned CDFanerVO is left to convertJsonToCDFanerVO.
        return CDFanerVO.convertJsonToCDFanerVO(context, rs, cdfaner, new JsonToVariables<Variables>() {

            @Override
            public Variables getVariableInstance() {
                // The convert callback and convertToMessage both cast obj to this type, so the
                // instance supplied here must match it.
                return new PrivateMessageVariables();
            }

            @Override
            public Variables convert(Variables obj, JSONObject variablesJson) {

                // Exceptions from getInt, the casts or convertToMessage are printed, and obj is
                // still returned with whatever was set before the failure.
                try {

                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((PrivateMessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }
                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((PrivateMessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }
                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((PrivateMessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }

                    // list
                    if (hasAndNotNull(variablesJson, "list")) {
                        // If any element fails to parse, convertToMessage throws before setList,
                        // so count stays set while list keeps its earlier value.
                        convertToMessage(obj,
                                variablesJson.getJSONArray("list"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return obj;
            }
        });
    }
    
    /**
     * Builds one PrivateMessage per element, copying each key only when hasAndNotNull passes for
     * it. obj must be a PrivateMessageVariables. An empty array gives an empty list, and a null
     * array leaves obj unchanged.
     */
    protected static void convertToMessage(Variables obj, JSONArray jsonArray)
            throws JSONException {
        if (jsonArray != null) {
            int len = jsonArray.length();
            ArrayList<PrivateMessage> list = new ArrayList<PrivateMessage>();
            for (int i = 0; i < len; i++) {
                // A non-object element makes getJSONObject throw here, which aborts the loop, so
                // no list is set at all.
                JSONObject json = jsonArray.getJSONObject(i);
                PrivateMessage msg = new PrivateMessage();
                // Unlike MessageVariables.convert, this path has no id, note, type, uid or from_
                // keys; it reads only the conversation keys below, all as strings.
                if (hasAndNotNull(json, "authorid")) {
                    msg.setAuthorid(json.getString("authorid"));
                }
                if (hasAndNotNull(json, "dateline")) {
                    msg.setDateline(json.getString("dateline"));
                }
                if (hasAndNotNull(json, "isnew")) {
                    msg.setIsnew(json.getString("isnew"));
                }
                if (hasAndNotNull(json, "lastauthor")) {
                    msg.setLastauthor(json.getString("lastauthor"));
                }
                if (hasAndNotNull(json, "lastauthorid")) {
                    msg.setLastauthorid(json.getString("lastauthorid"));
                }
                if (hasAndNotNull(json, "lastdateline")) {
                    msg.setLastdateline(json.getString("lastdateline"));
                }
                if (hasAndNotNull(json, "lastsummary")) {
                    msg.setLastsummary(json.getString("lastsummary"));
                }
                if (hasAndNotNull(json, "lastupdate")) {
                    msg.setLastupdate(json.getString("lastupdate"));
                }
                if (hasAndNotNull(json, "members")) {
                    msg.setMembers(json.getString("members"));
                }
                if (hasAndNotNull(json, "message")) {
                    msg.setMessage(json.getString("message"));
                }
                if (hasAndNotNull(json, "msgfrom")) {
                    msg.setMsgfrom(json.getString("msgfrom"));
                }
                if (hasAndNotNull(json, "msgfromid")) {
                    msg.setMsgfromid(json.getString("msgfromid"));
                }
                if (hasAndNotNull(json, "msgtoid")) {
                    msg.setMsgtoid(json.getString("msgtoid"));
                }
                if (hasAndNotNull(json, "plid")) {
                    msg.setPlid(json.getString("plid"));
                }
                if (hasAndNotNull(json, "pmid")) {
                    msg.setPmid(json.getString("pmid"));
                }
                if (hasAndNotNull(json, "pmnum")) {
                    msg.setPmnum(json.getString("pmnum"));
                }
                if (hasAndNotNull(json, "pmtype")) {
                    msg.setPmtype(json.getString("pmtype"));
                }
                if (hasAndNotNull(json, "subject")) {
                    msg.setSubject(json.getString("subject"));
                }
                if (hasAndNotNull(json, "touid")) {
                    msg.setTouid(json.getString("touid"));
                }
                if (hasAndNotNull(json, "tousername")) {
                    msg.setTousername(json.getString("tousername"));
                }
                list.add(msg);
            }
            // The list is installed only after every element has parsed, and it replaces any
            // earlier list on obj.
            PrivateMessageVariables mVar = (PrivateMessageVariables) obj;
            mVar.setList(list);
        }
    }
    
}
