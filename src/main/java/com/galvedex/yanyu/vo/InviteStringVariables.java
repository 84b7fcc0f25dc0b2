/*
 * Turns a server JSON response into a CDFanerVO whose variables are an InviteStringVariables
 * carrying the invite string. The shared converter asks the anonymous JsonToVariables for a new
 * instance, then lets convert fill in the invitestr field.
 */
package com.galvedex.yanyu.vo;

import android.content.Context;

import com.galvedex.yanyu.httpclient.JsonToVariables;

import org.json.JSONObject;

public class InviteStringVariables extends Variables{
	private static final boolean DEBUG =true;
	private static final long serialVersionUID = 1L;
	private String inviteString;

	public String getInviteString() {
		return inviteString;
	}

	public void setInviteString(String inviteString) {
		this.inviteString = inviteString;
	}
	
	public static CDFanerVO<Variables> convertInviteString(Context context,JSONObject response,
			CDFanerVO<Variables> InviteString) {
		
		// The InviteString parameter is reassigned with the converter's result, and that result is
		// what the method returns.
		InviteString = CDFanerVO.convertJsonToCDFanerVO(context, response, InviteString, new JsonToVariables<Variables>() {

			@Override
			public Variables convert(Variables obj, JSONObject variablesJson) {
				try {
					
		
					// hasAndNotNull skips a missing, JSON-null or empty "invitestr", leaving
					// inviteString null. Any exception is printed, and the object is returned with
					// whatever was set.
					if(hasAndNotNull(variablesJson, "invitestr"))
						((InviteStringVariables)obj).setInviteString(variablesJson.getString("invitestr"));
						
					
							
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				return obj;
			}

			@Override
			public Variables getVariableInstance() {
				// Supplies the instance that convert casts to InviteStringVariables above.
				return new InviteStringVariables();
			}
			
		});
		
		return InviteString;
	}

}
