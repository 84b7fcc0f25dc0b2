/*
 * Turns the variables object of a JSON response into a MessageVariables holding a count, a page, a
 * pmid and a list of Message entries. Each of the two static entry points, convertToCdfaner and
 * convert, hands CDFanerVO.convertJsonToCDFanerVO a JsonToVariables callback. In that callback,
 * getVariableInstance supplies a new MessageVariables and convert fills it from the JSON.
 * convertToCdfaner reads count and passes the list array to convertToMessage, which also maps a
 * medals string to a VIPTYPE. convert reads pmid, count and page, then builds the list inline from
 * a wider set of keys. Both catch parse errors and still return the object, so callers may get it
 * only partly filled.
 */
package com.galvedex.yanyu.vo.message;

import android.content.Context;
import android.util.Log;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageVariables extends Variables {
    
    private static final long serialVersionUID = 1L;
    private static final String TAG = "";
    private static final boolean DEBUG = true;
    /**
     * Replaced as a whole by the converters, and only after every entry of the JSON list has
     * parsed; it stays null until setList is called.
     */
    private ArrayList<Message> list;
    private int count;
    
    private int page;
    /**
     * None of the converters here fills perpage; only setPerpage changes it.
     */
    private int perpage;
    /**
     * Filled only by convert, from the top-level pmid key; convertToCdfaner never reads it.
     */
    private String pmid;
    
    public String getPmid() {
		return pmid;
	}
    public void setPmid(String pmid) {
		this.pmid = pmid;
	}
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

    public ArrayList<Message> getList() {
        return list;
    }
    
    public void setList(ArrayList<Message> list) {
        this.list = list;
    }

    /**
     * 转换json对象到CDFanerVO对象
     */
    public static CDFanerVO<Variables> convertToCdfaner(Context context, CDFanerVO<Variables> cdfaner,
            JSONObject rs) {
        // The callback below decides only how the variables object is read into a
        // MessageVariables; the wrapping of that object into the returned CDFanerVO is left to
        // convertJsonToCDFanerVO.
        return CDFanerVO.convertJsonToCDFanerVO(context, rs, cdfaner, new JsonToVariables<Variables>() {

            @Override
            public Variables getVariableInstance() {
                // The convert callback casts obj to MessageVariables, so the instance supplied
                // here must stay of that type, or every cast in convert throws.
                return new MessageVariables();
            }

            @Override
            public Variables convert(Variables obj, JSONObject variablesJson) {

                // Any JSONException or ClassCastException is caught here and printed, and obj is
                // still returned, so a count that was read earlier survives a failure in the list.
                try {

                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((MessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }
                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((MessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }
                    // count
                    if (hasAndNotNull(variablesJson, "count")) {
                        ((MessageVariables) obj).setCount(variablesJson
                                .getInt("count"));
                    }

                    // list
                    if (hasAndNotNull(variablesJson, "list")) {
                        // convertToMessage sets the list only after the whole array has parsed, so
                        // one bad entry leaves the list unset while count stays set.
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
     * Builds one Message per array element, copying each string key only when hasAndNotNull passes
     * for it, then replaces the list on obj in one step. obj must be a MessageVariables, or the
     * cast at the end throws. An empty array yields an empty list, and a null array leaves obj
     * untouched.
     */
    protected static void convertToMessage(Variables obj, JSONArray jsonArray)
            throws JSONException {
        if (jsonArray != null) {
            int len = jsonArray.length();
            ArrayList<Message> list = new ArrayList<Message>();
            for (int i = 0; i < len; i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole loop before any list is set.
                JSONObject json = jsonArray.getJSONObject(i);
                Message msg = new Message();
                if (hasAndNotNull(json, "author")) {
                    msg.setAuthor(json.getString("author"));
                }
                if (hasAndNotNull(json, "authorid")) {
                    msg.setAuthorid(json.getString("authorid"));
                }
                if (hasAndNotNull(json, "dateline")) {
                    msg.setDateline(json.getString("dateline"));
                }
                if (hasAndNotNull(json, "from_id")) {
                    msg.setFromId(json.getString("from_id"));
                }
                if (hasAndNotNull(json, "from_idtype")) {
                    msg.setFromIdtype(json.getString("from_idtype"));
                }
                if (hasAndNotNull(json, "from_num")) {
                    msg.setFromNum(json.getString("from_num"));
                }
                if (hasAndNotNull(json, "id")) {
                    msg.setId(json.getString("id"));
                }
                if (hasAndNotNull(json, "new")) {
                    msg.setStrNew(json.getString("new"));
                }
                if (hasAndNotNull(json, "note")) {
                    msg.setNote(json.getString("note"));
                }
                if (hasAndNotNull(json, "style")) {
                    msg.setStyle(json.getString("style"));
                }
                if (hasAndNotNull(json, "type")) {
                    msg.setType(json.getString("type"));
                }
                if (hasAndNotNull(json, "uid")) {
                    msg.setUid(json.getString("uid"));
                }
                if (hasAndNotNull(json, "tid")) {
                    msg.setTid(json.getString("tid"));
                }
                if (hasAndNotNull(json, "pid")) {
                    msg.setPid(json.getString("pid"));
                }
                // The medals string is searched for substrings in a fixed order, and the first
                // match wins: a value containing both 273 and 275 becomes OFFICIAL.
                if(hasAndNotNull(json,"medals")){
    				String str=json.getString("medals");
    				// NOVIP is the default for a medals string with none of the three substrings;
    				// together with the else branch, this means medals is never left unset on a
    				// Message built here.
    				MyVariables.VIPTYPE vip=MyVariables.VIPTYPE.NOVIP;
    				if(str.contains(("275"))){
    					vip=MyVariables.VIPTYPE.OFFICIAL;
    				}else if(str.contains(("274"))){
    					vip=MyVariables.VIPTYPE.COMPANY;
    				}else if(str.contains(("273"))){
    					vip=MyVariables.VIPTYPE.PERSONAL;
    				}
    				msg.setMedals(vip);
    			}else{
    				msg.setMedals(MyVariables.VIPTYPE.NOVIP);
    			}
                list.add(msg);
            }
            // The cast happens after the loop, so a wrong obj type is only found once every entry
            // has parsed, and then no list is set.
            MessageVariables mVar = (MessageVariables) obj;
            mVar.setList(list);
        }
    }

    /**
     * Unlike convertToCdfaner, keys here are tested with has alone, so a count or page that is
     * present but JSON null makes getInt throw and ends the conversion at that point. This path
     * also reads pmid and page, and it reads list entries with pm and last-author keys.
     */
    public static CDFanerVO<Variables> convert(Context context, JSONObject rs,
			CDFanerVO<Variables> cdFanerVO) {
		return CDFanerVO.convertJsonToCDFanerVO(context, rs, cdFanerVO, new JsonToVariables<Variables>() {

			@Override
			public Variables getVariableInstance() {
				return new MessageVariables();
			}

			@Override
            public Variables convert(Variables obj, JSONObject variablesJson) {

                // The steps run in the order pmid, count, page, list. An exception at any step
                // skips every later step but leaves the fields set before it.
                try {

                    if (variablesJson.has("pmid")) {
                        ((MessageVariables) obj).setPmid(variablesJson.getString("pmid"));
                    }
                    if (variablesJson.has("count")) {
                        ((MessageVariables) obj).setCount(variablesJson.getInt("count"));
                    }
                    if (variablesJson.has("page")) {
                        ((MessageVariables) obj).setPage(variablesJson.getInt("page"));
                    }
                    // Only the list key is also checked with isNull, so a null list leaves the
                    // field as it was instead of throwing.
                    if (variablesJson.has("list") && !variablesJson.isNull("list")) {
                        JSONArray jsonArr = variablesJson.getJSONArray("list");
                        // Entries gather in a local list that goes into obj only after the loop,
                        // so a failing entry never leaves a half-built list on obj.
                        ArrayList<Message> messageList = new ArrayList<Message>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject json = jsonArr.getJSONObject(i);
                            Message msg = new Message();

                            // No author key is read on this path, unlike convertToMessage, and
                            // medals is never set here. Every other key is copied as a string
                            // whenever it is present.
                            if (json.has("authorid")) {
                                msg.setAuthorid(json.getString("authorid"));
                            }
                            if (json.has("dateline")) {
                                msg.setDateline(json.getString("dateline"));
                            }
                            if (json.has("from_id")) {
                                msg.setFromId(json.getString("from_id"));
                            }
                            if (json.has("from_idtype")) {
                                msg.setFromIdtype(json.getString("from_idtype"));
                            }
                            if (json.has("from_num")) {
                                msg.setFromNum(json.getString("from_num"));
                            }
                            if (json.has("id")) {
                                msg.setId(json.getString("id"));
                            }
                            if (json.has("new")) {
                                msg.setStrNew(json.getString("new"));
                            }
                            if (json.has("note")) {
                                msg.setNote(json.getString("note"));
                            }
                            if (json.has("type")) {
                                msg.setType(json.getString("type"));
                            }
                            if (json.has("uid")) {
                                msg.setUid(json.getString("uid"));
                            }
                            // isnew and the keys that follow are not read by convertToMessage;
                            // they appear only in the lists built here.
                            if (json.has("isnew")) {
                                msg.setIsnew(json.getString("isnew"));
                            }
                            if (json.has("lastauthor")) {
                                msg.setLastauthor(json.getString("lastauthor"));
                            }
                            if (json.has("lastauthorid")) {
                                msg.setLastauthorid(json.getString("lastauthorid"));
                            }
                            if (json.has("lastdateline")) {
                                msg.setLastdateline(json.getString("lastdateline"));
                            }
                            if (json.has("lastsummary")) {
                                msg.setLastsummary(json.getString("lastsummary"));
                            }
                            if (json.has("lastupdate")) {
                                msg.setLastupdate(json.getString("lastupdate"));
                            }
                            if (json.has("members")) {
                                msg.setMembers(json.getString("members"));
                            }
                            if (json.has("message")) {
                                msg.setMessage(json.getString("message"));
                            }
                            if (json.has("msgfrom")) {
                                msg.setMsgfrom(json.getString("msgfrom"));
                            }
                            if (json.has("msgfromid")) {
                                msg.setMsgfromid(json.getString("msgfromid"));
                            }
                            if (json.has("msgtoid")) {
                                msg.setMsgtoid(json.getString("msgtoid"));
                            }
                            if (json.has("plid")) {
                                msg.setPlid(json.getString("plid"));
                            }
                            if (json.has("pmid")) {
                                msg.setPmid(json.getString("pmid"));
                            }
                            if (json.has("pmnum")) {
                                msg.setPmnum(json.getString("pmnum"));
                            }
                            if (json.has("pmtype")) {
                                msg.setPmtype(json.getString("pmtype"));
                            }
                            if (json.has("subject")) {
                                msg.setSubject(json.getString("subject"));
                            }
                            if (json.has("touid")) {
                                msg.setTouid(json.getString("touid"));
                            }
                            if (json.has("tousername")) {
                                msg.setTousername(json.getString("tousername"));
                            }
                            // Entries keep the order of the JSON array, so index i in the list
                            // matches element i of the array.
                            messageList.add(msg);
                        }
                        ((MessageVariables) obj).setList(messageList);
                    }
                } catch (Exception e) {
                    // DEBUG is the constant true, so every caught exception is logged together
                    // with its stack trace.
                    if (DEBUG)
                        Log.e(TAG, e.getMessage(), e);
                }

                // obj is returned even after a failure, so callers cannot tell a partial result
                // from a full one.
                return obj;
            }
        });
    }
}
