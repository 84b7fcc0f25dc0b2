/*
 * Builds the result of a combined search from the variables JSON of a response. The converter
 * reads an optional "thread" object into a ThreadResult of ThreadModel entries with their
 * attachments, and an optional "user" object into a UserResult with a top user and a user list.
 * Each field is copied only when its key passes hasAndNotNull, and a medals string is mapped to a
 * MyVariables.VIPTYPE the same way for threads, the top user and listed users. All parsing runs
 * inside one try, so the first exception stops it and keeps only the results already stored on the
 * object.
 */
package com.galvedex.yanyu.vo.search_result;

import android.content.Context;
import android.text.TextUtils;

import com.galvedex.yanyu.httpclient.JsonToVariables;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.square.ForumVOAttachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAllResultVariables extends Variables{
    /**
     * Stays null unless the response has a "thread" object with a "list" array and parsing gets
     * that far.
     */
    private ThreadResult threadResult;
    /**
     * Stays null unless the response has a "user" object and its whole block parses without an
     * exception.
     */
    private UserResult userResult;
    private static final long serialVersionUID = 1L;

    /**
     * Hands CDFanerVO.convertJsonToCDFanerVO an anonymous JsonToVariables whose
     * getVariableInstance supplies the empty SearchAllResultVariables and whose convert fills its
     * thread and user results from the variables JSON.
     */
    public static CDFanerVO<Variables> convert(Context context, JSONObject response,
                                               CDFanerVO<Variables> cdfaner) {
        return CDFanerVO.convertJsonToCDFanerVO(context, response, cdfaner,
                new JsonToVariables<Variables>() {

                    @Override
                    public Variables convert(Variables obj, JSONObject variablesJson) {
                        // One try covers both blocks: if the user block throws after the thread
                        // block finished, threadResult is kept and userResult stays null; if the
                        // thread block throws, the user block is never reached.
                        try {
                            // The "thread" block runs first and independently of "user"; either
                            // key may be missing, which leaves its result null.
                            if (hasAndNotNull(variablesJson, "thread") && !variablesJson.isNull("thread")) {
                                ThreadResult tResult = new ThreadResult();
                                JSONObject threadJson = variablesJson.getJSONObject("thread");

                                // The total is kept as the string given, not parsed into a number.
                                if (hasAndNotNull(threadJson, "total")) {
                                    String total = threadJson.getString("total");
                                    tResult.setTotal(total);
                                }
                                // This key decides whether a ThreadResult is stored at all:
                                // setThreadResult sits inside this block, so a "thread" object
                                // with only a total is discarded.
                                if (hasAndNotNull(threadJson, "list")) {
                                    ArrayList<ThreadModel> list = new ArrayList<ThreadModel>();
                                    JSONArray threadListJson = threadJson.getJSONArray("list");
                                    // Each array element must be a JSON object; any other value
                                    // makes getJSONObject throw and aborts the rest of the
                                    // conversion through the outer catch.
                                    for (int i = 0; i < threadListJson.length(); i++) {
                                        JSONObject single = threadListJson.getJSONObject(i);
                                        // Fields whose keys fail the hasAndNotNull check are
                                        // simply left unset on the model.
                                        ThreadModel model = new ThreadModel();
                                        if (hasAndNotNull(single, "tid")) {
                                            model.setTid(single.getString("tid"));
                                        }
                                        if (hasAndNotNull(single, "fid")) {
                                            model.setFid(single.getString("fid"));
                                        }

                                        if (hasAndNotNull(single, "author")) {
                                            model.setAuthor(single.getString("author"));
                                        }
                                        if (hasAndNotNull(single, "authorid")) {
                                            model.setAuthorid(single.getString("authorid"));
                                        }
                                        if (hasAndNotNull(single, "subject")) {
                                            model.setSubject(single.getString("subject"));
                                        }
                                        if (hasAndNotNull(single, "forumname")) {
                                            model.setForumname(single.getString("forumname"));
                                        }
                                        if (hasAndNotNull(single, "time")) {
                                            model.setTime(single.getString("time"));
                                        }
                                        if (hasAndNotNull(single, "message")) {
                                            model.setMessage(single.getString("message"));
                                        }
                                        if (hasAndNotNull(single, "special")) {
                                            model.setSpecial(single.getString("special"));
                                        }
                                        // Medal codes are matched as substrings in a fixed order,
                                        // so the first hit wins: "273,275" gives OFFICIAL because
                                        // "275" is tested first, "274" alone gives COMPANY, and a
                                        // string with none of the three gives NOVIP.
                                        if (hasAndNotNull(single, "medals")) {
                                            String str = single.getString("medals");
                                            MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
                                            if (str.contains("275")) {
                                                vip = MyVariables.VIPTYPE.OFFICIAL;
                                            }else if (str.contains("274")) {
                                                vip = MyVariables.VIPTYPE.COMPANY;
                                            }else if (str.contains("273")) {
                                                vip = MyVariables.VIPTYPE.PERSONAL;
                                            }
                                            model.setMedals(vip);
                                        }else {
                                            // When medals fails the check, NOVIP is set
                                            // explicitly, so every parsed thread carries a VIP
                                            // type.
                                            model.setMedals(MyVariables.VIPTYPE.NOVIP);
                                        }

                                        // The attachments value must be a JSON object whose values
                                        // are attachment objects, not an array; when this check
                                        // fails the model's attachment list is never set.
                                        if (hasAndNotNull(single, "attachments") && !single.isNull("attachments")) {
                                            JSONObject attachmentsJson = single.getJSONObject("attachments");
                                            // Every key of the attachments object is visited, and
                                            // each value becomes one ForumVOAttachment before the
                                            // filter below decides whether it is kept.
                                            Iterator<String> it = attachmentsJson.keys();
                                            List<ForumVOAttachment> attachementList = new ArrayList<ForumVOAttachment>();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                ForumVOAttachment attachment = new ForumVOAttachment();
                                                // A value that is not a JSON object makes
                                                // getJSONObject throw, which ends the whole
                                                // conversion.
                                                JSONObject jsonObj = attachmentsJson.getJSONObject(key);
                                                // Each attachment field is copied as a string only
                                                // when its key passes hasAndNotNull, so width,
                                                // height and similar numbers stay text here.
                                                if(hasAndNotNull(jsonObj, "aid")){
                                                    attachment.setAid(jsonObj.getString("aid"));
                                                }
                                                if(hasAndNotNull(jsonObj, "tid")){
                                                    attachment.setTid(jsonObj.getString("tid"));
                                                }
                                                if(hasAndNotNull(jsonObj, "pid")){
                                                    attachment.setPid(jsonObj.getString("pid"));
                                                }
                                                if(hasAndNotNull(jsonObj, "uid")){
                                                    attachment.setUid(jsonObj.getString("uid"));
                                                }
                                                if(hasAndNotNull(jsonObj, "dateline")){
                                                    attachment.setDateline(jsonObj.getString("dateline"));
                                                }
                                                if(hasAndNotNull(jsonObj, "filename")){
                                                    attachment.setFilename(jsonObj.getString("filename"));
                                                }
                                                if(hasAndNotNull(jsonObj, "filesize")){
                                                    attachment.setFilesize(jsonObj.getString("filesize"));
                                                }
                                                if(hasAndNotNull(jsonObj, "attachment")){
                                                    attachment.setAttachement(jsonObj.getString("attachment"));
                                                }
                                                if(hasAndNotNull(jsonObj, "remote")){
                                                    attachment.setRemote(jsonObj.getString("remote"));
                                                }
                                                if(hasAndNotNull(jsonObj, "description")){
                                                    attachment.setDescription(jsonObj.getString("description"));
                                                }
                                                if(hasAndNotNull(jsonObj, "readperm")){
                                                    attachment.setReadperm(jsonObj.getString("readperm"));
                                                }
                                                if(hasAndNotNull(jsonObj, "price")){
                                                    attachment.setPrice(jsonObj.getString("price"));
                                                }
                                                if(hasAndNotNull(jsonObj, "isimage")){
                                                    attachment.setIsimage(jsonObj.getString("isimage"));
                                                }
                                                if(hasAndNotNull(jsonObj, "width")){
                                                    attachment.setWidth(jsonObj.getString("width"));
                                                }
                                                if(hasAndNotNull(jsonObj, "height")){
                                                    attachment.setHeight(jsonObj.getString("height"));
                                                }
                                                if(hasAndNotNull(jsonObj, "thumb")){
                                                    attachment.setThumb(jsonObj.getString("thumb"));
                                                }
                                                if(hasAndNotNull(jsonObj, "picid")){
                                                    attachment.setPicid(jsonObj.getString("picid"));
                                                }
                                                if(hasAndNotNull(jsonObj, "url")){
                                                    attachment.setUrl(jsonObj.getString("url"));
                                                }
                                                // Only attachments with both a non-empty url and a
                                                // non-empty attachment value are kept; an entry with
                                                // a url but no "attachment" key is dropped, and
                                                // TextUtils.isEmpty treats null and "" alike.
                                                if (!TextUtils.isEmpty(attachment.getUrl()) && !TextUtils.isEmpty(attachment.getAttachement())) {
                                                    attachementList.add(attachment);
                                                }
                                            }
                                            // Set even when every entry was filtered out, so the
                                            // model then holds an empty list rather than none.
                                            model.setAttachements(attachementList);
                                        }

                                        list.add(model);
                                        // setList is handed the same list on every pass, so after
                                        // the loop the result holds all models; with an empty
                                        // "list" array setList is never called, though
                                        // setThreadResult still is.
                                        tResult.setList(list);
                                    }
                                    ((SearchAllResultVariables) obj).setThreadResult(tResult);
                                }
                            }

                                // userResult is set whenever this block completes, even if the
                                // "user" object has neither "top" nor "list", so callers may get a
                                // UserResult with both unset.
                                if (hasAndNotNull(variablesJson, "user") && !variablesJson.isNull("user")) {
                                    UserResult uResult = new UserResult();
                                    JSONObject userJson = variablesJson.getJSONObject("user");

                                    // topModel is built up front but only attached to uResult when
                                    // a "top" object is present.
                                    UserModel topModel = new UserModel();
                                    // The top user is read with the same field-by-field pattern as
                                    // the listed users below, including the medals mapping.
                                    if (hasAndNotNull(userJson, "top") && !userJson.isNull("top")) {
                                        JSONObject topJson = userJson.getJSONObject("top");
                                        if (hasAndNotNull(topJson, "uid")) {
                                            topModel.setUid(topJson.getString("uid"));
                                        }
                                        if (hasAndNotNull(topJson, "username")) {
                                            topModel.setUsername(topJson.getString("username"));
                                        }
                                        if (hasAndNotNull(topJson, "sightml")) {
                                            topModel.setSightml(topJson.getString("sightml"));
                                        }
                                        if (hasAndNotNull(topJson, "group")) {
                                            topModel.setGroup(topJson.getString("group"));
                                        }
                                        if (hasAndNotNull(topJson, "yyb")) {
                                            topModel.setYyb(topJson.getString("yyb"));
                                        }
                                        if (hasAndNotNull(topJson, "followmutual")) {
                                            topModel.setFollowmutual(topJson.getString("followmutual"));
                                        }
                                        // Same precedence as the thread medals: "275" beats "274",
                                        // which beats "273", and no match leaves NOVIP.
                                        if (hasAndNotNull(topJson, "medals")) {
                                            String str = topJson.getString("medals");
                                            MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
                                            if (str.contains("275")) {
                                                vip = MyVariables.VIPTYPE.OFFICIAL;
                                            }else if (str.contains("274")) {
                                                vip = MyVariables.VIPTYPE.COMPANY;
                                            }else if (str.contains("273")) {
                                                vip = MyVariables.VIPTYPE.PERSONAL;
                                            }
                                            topModel.setMedals(vip);
                                        }else {
                                            topModel.setMedals(MyVariables.VIPTYPE.NOVIP);
                                        }

                                        uResult.setTopModel(topModel);
                                    }

                                    // Unlike the thread list, the user list is filled completely
                                    // before a single setUserList call after the loop; an empty
                                    // array still sets an empty list.
                                    if (hasAndNotNull(userJson, "list")) {
                                        ArrayList<UserModel> list = new ArrayList<UserModel>();
                                        JSONArray userListJson = userJson.getJSONArray("list");
                                        for (int i = 0; i < userListJson.length(); i++) {
                                            // Non-object elements throw here and, through the
                                            // outer catch, leave userResult unset.
                                            JSONObject single = userListJson.getJSONObject(i);
                                            UserModel model = new UserModel();
                                            if (hasAndNotNull(single, "uid")) {
                                                model.setUid(single.getString("uid"));
                                            }
                                            if (hasAndNotNull(single, "username")) {
                                                model.setUsername(single.getString("username"));
                                            }
                                            if (hasAndNotNull(single, "sightml")) {
                                                model.setSightml(single.getString("sightml"));
                                            }
                                            if (hasAndNotNull(single, "group")) {
                                                model.setGroup(single.getString("group"));
                                            }
                                            if (hasAndNotNull(single, "yyb")) {
                                                model.setYyb(single.getString("yyb"));
                                            }
                                            if (hasAndNotNull(single, "followmutual")) {
                                                model.setFollowmutual(single.getString("followmutual"));
                                            }
                                            if (hasAndNotNull(single, "medals")) {
                                                String str = single.getString("medals");
                                                MyVariables.VIPTYPE vip = MyVariables.VIPTYPE.NOVIP;
                                                if (str.contains("275")) {
                                                    vip = MyVariables.VIPTYPE.OFFICIAL;
                                                }else if (str.contains("274")) {
                                                    vip = MyVariables.VIPTYPE.COMPANY;
                                                }else if (str.contains("273")) {
                                                    vip = MyVariables.VIPTYPE.PERSONAL;
                                                }
                                                model.setMedals(vip);
                                            }else {
                                                model.setMedals(MyVariables.VIPTYPE.NOVIP);
                                            }
                                            list.add(model);
                                        }
                                        uResult.setUserList(list);
                                    }
                                    ((SearchAllResultVariables) obj).setUserResult(uResult);
                                }

                        } catch (Exception e) {
                            // Any exception, including a ClassCastException from the casts to
                            // SearchAllResultVariables, is only printed; the partly filled object
                            // is still returned below.
                            e.printStackTrace();
                        }
                        // Returning obj in every case means a failed parse yields an object whose
                        // results may be null or partial rather than an error.
                        return obj;
                    }

                    // convert casts the object it receives to SearchAllResultVariables, so the
                    // instance created here must keep that type.
                    @Override
                    public Variables getVariableInstance() {
                        return new SearchAllResultVariables();
                    }
                });

    }

    /**
     * Returns null when no thread list was parsed.
     */
    public ThreadResult getThreadResult() {
        return threadResult;
    }

    public void setThreadResult(ThreadResult threadResult) {
        this.threadResult = threadResult;
    }

    /**
     * Returns null when no "user" object was parsed or its block threw before completing.
     */
    public UserResult getUserResult() {
        return userResult;
    }

    public void setUserResult(UserResult userResult) {
        this.userResult = userResult;
    }
}
