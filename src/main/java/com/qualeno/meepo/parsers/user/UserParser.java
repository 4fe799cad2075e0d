/*
 * Parses a user JSON object into a UserModule. If reading the fields throws, it falls back to the
 * "errors" array and stores a CodeMsgModel in the module instead.
 */
package com.qualeno.meepo.parsers.user;

import com.qualeno.lib.parsers.BaseParser;
import com.qualeno.meepo.module.common.CodeMsgModel;
import com.qualeno.meepo.module.user.UserModule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserParser extends BaseParser<UserModule>
{
	
    @Override
    public UserModule parse(String content) throws Exception
    {
    	UserModule userModule=new UserModule();
		// Malformed content throws here, outside the try, so the exception reaches the caller.
		JSONObject jsonObject=new JSONObject(content);
		try
		{
			// getString throws when "id" is absent, which sends control to the errors branch; the
			// fields after it use optString and do not throw.
			userModule.setId(jsonObject.getString("id"));
			userModule.setUsername(jsonObject.optString("username"));
			userModule.setEmail(jsonObject.optString("email"));
			userModule.setAvatar(jsonObject.optString("avatar"));
			userModule.setEmailStatus(jsonObject.optString("status"));
			if (jsonObject.has("token"))
			{
				userModule.setApikey(jsonObject.optJSONObject("token").optString("apikey"));
			}
		} catch (Exception e)
		{
			JSONArray jsonArray=jsonObject.optJSONArray("errors");
			if (jsonArray!=null)
			{
				CodeMsgModel codeMsgModel = new CodeMsgModel();
				// All errors share one CodeMsgModel, so after the loop it holds only the last
				// error's code and message.
				for (int i=0;i<jsonArray.length();i++)
				{
					JSONObject errorObj = jsonArray.optJSONObject(i);
					codeMsgModel.setCode(errorObj.optString("code"));
					codeMsgModel.setMsg(errorObj.optString("message"));
				}
				userModule.setCodeMsgModel(codeMsgModel);
			}
		}
		
		
		return userModule;
    }
}
