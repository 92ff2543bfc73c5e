/*
 * Pulls values out of JSON response text and stores them through GlobalVar. A value is found
 * either by a slash-separated path or by a deep key search. The check methods look for a key
 * anywhere in a JSON tree and compare its values with an expected string. The replace methods
 * substitute GlobalVar values into URLs, message bodies and single arguments. Paths split on "/",
 * and once there are two or more segments the first is skipped, so "/data/id" reads data and then
 * id. The checks search depth-first through nested objects and the object elements of arrays,
 * returning 0 for pass and -1 for fail.
 */
package com.huawei.webtest.restful.util;

import com.huawei.webtest.restful.bean.OutBean;

import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class Utils {
    
    public static final String quote = "\"";
    
    public static final String end_semicolon = ";\n";
    
    public static final String end_bracket = "}\n";
    
    /**
     * Indent units: spaceN is N steps of four spaces, from 4 up to 24 characters; XmlUtil indents
     * with space1 per nesting level.
     */
    public static final String space1 = "    ";
    
    public static final String space2 = "        ";
    
    public static final String space3 = "            ";
    
    public static final String space4 = "                ";
    
    public static final String space5 = "                    ";
    
    public static final String space6 = "                        ";
    
    /**
     * Stores one value from a JSON response under the bean's variable name. A blank target with a
     * non-blank name stores the whole response text. Any other target is read as a path, and a
     * missing key stores the text "null", because String.valueOf is applied to the lookup result.
     */
    public static void outToVar(String response, OutBean out) {
        if (response == null || response.isEmpty()) {
            return;
        }
        if(out == null) {
            return;
        }
        
        String name = out.getVarName();
        String target = out.getTarget();
        if(target.trim().isEmpty() && !name.trim().isEmpty()) {
            GlobalVar.setVar(name, response);
            return;
        }
        
        // Parsing happens only once a path must be followed, so the whole-response case above also
        // accepts text that is not a JSON object.
        JSONObject ret = JSONObject.fromObject(response);
        String value = "";
        
        // String.split drops trailing empty segments, so "data/" counts as one segment. One
        // segment is a key at the root. With two segments only the second is used, so "/code" and
        // "x/code" both read the root key code.
        String[] split = target.split("/");
        if (split.length == 1) {
            value = String.valueOf(ret.get(split[0]));
        } else if (split.length == 2) {
            value = String.valueOf(ret.get(split[1]));
        } else {
            // Deeper paths walk from the second segment, and each object value becomes the new
            // node. For example, "/data/id" on {"data":{"id":7}} moves into data, then reads id,
            // giving "7". A step whose value is neither an object nor an array leaves the node
            // where it was.
            for (int i = 1; i < split.length; i++) {
                Object tmp = ret.get(split[i]);
                if (tmp instanceof JSONObject) {
                    ret = (JSONObject) tmp;
                }
                if (tmp instanceof JSONArray && ((JSONArray) tmp).get(0) instanceof JSONObject) {
                    // A JSON array step continues into its first element only, when that is an
                    // object.
                    ret = (JSONObject) ((JSONArray) tmp).get(0);
                }
                if (i == split.length - 1) {
                    value = String.valueOf(tmp);
                }
            }
        }
        
        // record the result into variable map
        GlobalVar.setVar(name, value);
        
    }
    
    /**
     * Stores a key/value pair directly, and skips the store when either one is null or empty, so
     * an empty value is never passed to GlobalVar.setVar.
     */
    public static void outToVar(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }

        if (value == null || value.isEmpty()) {
            return;
        }
        
        GlobalVar.setVar(key, value);
    }
    
    /**
     * json数据输出到全局变量列表
     * @param response
     * @param outList
     */
    public static void outToVar(String response, List<OutBean> outList) {
        if (response == null || response.isEmpty()) {
            return;
        }
        
        if(outList == null) {
            return;
        }
        
        // The response is parsed once before the loop, and each bean is handled in list order with
        // the same rules as the single-bean overload. Because parsing comes first, even a list of
        // only blank-target beans needs JSON object text here.
        JSONObject ret = JSONObject.fromObject(response);
        OutBean out = null;
        String name = null;
        String target = null;
        for(int i=0;i<outList.size();i++) {
            out = outList.get(i);
            name = out.getVarName();
            target = out.getTarget();
            if(target.trim().isEmpty() && !name.trim().isEmpty()) {
                GlobalVar.setVar(name, response);
                continue;
            }
            String value = "";
            String[] split = target.split("/");
            if (split.length == 1) {
                value = String.valueOf(ret.get(split[0]));
            } else if (split.length == 2) {
                value = String.valueOf(ret.get(split[1]));
            } else {
                // Each walk restarts from the root, so one bean's descent does not shift the
                // starting point for the next bean.
                JSONObject node = ret;
                for (int j = 1; j < split.length; j++) {
                    Object tmp = node.get(split[j]);
                    if (tmp instanceof JSONObject) {
                        node = (JSONObject) tmp;
                    }
                    if (tmp instanceof JSONArray && ((JSONArray) tmp).get(0) instanceof JSONObject) {
                        node = (JSONObject) ((JSONArray) tmp).get(0);
                    }
                    if (j == split.length - 1) {
                        value = String.valueOf(tmp);
                    }
                }
            }
            GlobalVar.setVar(name, value);
        }
        
    }
    
    /**
     * 根据json选取字段值
     * @param jsonString
     * @param fieldPath
     * @return
     */
    public static String getJsonField(String jsonString, String fieldPath) {
        if (jsonString == null || jsonString.isEmpty()) {
            return "";
        }
        
        if (fieldPath == null || fieldPath.isEmpty()) {
            return "";
        }
        
        // Same path rules as outToVar, but the value is returned instead of stored; a missing
        // final key yields "null".
        JSONObject ret = JSONObject.fromObject(jsonString);
        String value = "";
        
        String[] split = fieldPath.split("/");
        if (split.length == 1) {
            value = String.valueOf(ret.get(split[0]));
        } else if (split.length == 2) {
            value = String.valueOf(ret.get(split[1]));
        } else {
            for (int i = 1; i < split.length; i++) {
                Object tmp = ret.get(split[i]);
                if (tmp instanceof JSONObject) {
                    ret = (JSONObject) tmp;
                }
                if (tmp instanceof JSONArray && ((JSONArray) tmp).get(0) instanceof JSONObject) {
                    ret = (JSONObject) ((JSONArray) tmp).get(0);
                }
                if (i == split.length - 1) {
                    value = String.valueOf(tmp);
                }
            }
        }
        
        return value;
    }
    
    /**
     * 根据JSONObject选取字段值 
     * @param jsonObject
     * @param fieldPath
     * @return
     */
    public static String getJsonField(JSONObject jsonObject, String fieldPath) {
        // Unlike the String overload, an empty path returns the whole object as JSON text. A
        // one-segment path searches the whole tree with iteratorJson rather than reading the root
        // only.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return "";
        }else{
            if (fieldPath == null || fieldPath.isEmpty()) {
            	return jsonObject.toString();
            }
        }
        
        JSONObject ret = jsonObject;
        String value = "";
        
        String[] split = fieldPath.split("/");
        if (split.length == 1) {
            value = iteratorJson(ret, split[0]);
        } else if (split.length == 2) {
            value = String.valueOf(ret.get(split[1]));
        } else {
            for (int i = 1; i < split.length; i++) {
                Object tmp = ret.get(split[i]);
                if (tmp instanceof JSONObject) {
                    ret = (JSONObject) tmp;
                }
                if (tmp instanceof JSONArray && ((JSONArray) tmp).get(0) instanceof JSONObject) {
                    ret = (JSONObject) ((JSONArray) tmp).get(0);
                }
                if (i == split.length - 1) {
                    value = String.valueOf(tmp);
                }
            }
        }
        return value;
    }
    
    /**
     * 迭代json对象找到字段的值 
     * @param json
     * @param key
     * @return
     */
    public static String iteratorJson(JSONObject json, String key){
    	if ((json == null) || (key == null) || key.isEmpty())
        {
            return "";
        }
    	// Direct lookup comes first. A missing key becomes the text "null", which counts as not
    	// found here, just like an empty value.
    	String value = String.valueOf(json.get(key));
    	if (value!=null && !value.equals("null") && !value.isEmpty()){//json中存在该key，直接退出
    		return value;
    	}else{
    		// Otherwise children are searched depth-first in key order. Nested objects recurse
    		// directly, while arrays recurse into each object element and skip other elements. The
    		// first non-empty, non-"null" hit ends the search.
    		Iterator<Object> iterator = json.keys();
    		while(iterator.hasNext()){
    			Object object = iterator.next();
    			object = json.get(object);
    			if (object instanceof JSONObject){
    				value = iteratorJson((JSONObject)object, key);
    				if (value!=null && !value.equals("null") && !value.isEmpty()){
    					break;
    				}
    			}else if(object instanceof JSONArray){
    				JSONArray jsonArray = (JSONArray)object;
    				for (int i = 0; i < jsonArray.size() ; i++){
    					if (!(jsonArray.get(i) instanceof JSONObject))
    						continue;
    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
    					value = iteratorJson(jsonObject, key);
        				if (value!=null && !value.equals("null") && !value.isEmpty()){
    					return value;
    					}
    				}
    			}
    		}
    		// When nothing matches, the last value computed is returned, so a flat object without
    		// the key gives "null" rather than "".
    		return value;
    	}
    }
    
    /**
     * 迭代json对象比较字段的值
     * @param json
     * @param key
     * @param expectVale
     * @return
     */
    public static int checkEquals(JSONObject json, String key, String expectVale){
    	if ((json == null) || (key == null) || key.isEmpty())
        {
            return -1;
        }
    	int result = -1;
    	// 0 means some occurrence of key, at this level or any depth, has text equal to
    	// expectVale; -1 means none did. Example: {"a":{"code":"200"}} with key code and "200"
    	// reads "null" at the root, recurses into a, and returns 0. Because an absent key reads as
    	// "null", an expected value of "null" matches at once.
    	String value = String.valueOf(json.get(key));
    	if (value!=null && value.equals(expectVale)){//json中该key的值等于期望值，直接退出
    		return 0;
    	}else{
    		Iterator<Object> iterator = json.keys();
    		// The result != 0 test stops the key loop after an array element matched, since the
    		// inner break only leaves the array loop.
    		while(iterator.hasNext() && result!=0){
    			Object object = iterator.next();
    			object = json.get(object);
    			if (object instanceof JSONObject){
    				result = checkEquals((JSONObject)object, key, expectVale);
    				if (result == 0)
    					return result;
    			}else if(object instanceof JSONArray){
    				JSONArray jsonArray = (JSONArray)object;
    				for (int i = 0; i < jsonArray.size() ; i++){
    					if (!(jsonArray.get(i) instanceof JSONObject))
    						continue;
    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
    					result = checkEquals(jsonObject, key, expectVale);
    					if (result == 0)
    						break;
    				}
    			}
    		}
    		return result;
    	}
    }
    
    /**
     * 迭代json对象比较字段的值
     * @param json
     * @param key
     * @param expectVale
     * @return
     */
    public static int checkNotEquals(JSONObject json, String key, String expectVale){
    	if ((json == null) || (key == null) || key.isEmpty())
        {
            return -1;
        }
    	// Starts at 0 (pass) and becomes -1 as soon as any occurrence of key anywhere in the tree
    	// has text equal to expectVale. The loops stop the same way as in checkEquals, with -1 as
    	// the stop value.
    	int result = 0;
    	String value = String.valueOf(json.get(key));
    	if (value!=null && value.equals(expectVale)){//json中存在值相等key，直接退出
    		return -1;
    	}else{
    		Iterator<Object> iterator = json.keys();
    		while(iterator.hasNext() && result!=-1){
    			Object object = iterator.next();
    			object = json.get(object);
    			if (object instanceof JSONObject){
    				result = checkNotEquals((JSONObject)object, key, expectVale);
    				if (result == -1)
    					return result;
    			}else if(object instanceof JSONArray){
    				JSONArray jsonArray = (JSONArray)object;
    				for (int i = 0; i < jsonArray.size() ; i++){
    					if (!(jsonArray.get(i) instanceof JSONObject))
    						continue;
    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
    					result = checkNotEquals(jsonObject, key, expectVale);
    					if (result == -1)
    						break;
    				}
    			}
    		}
    		return result;
    	}
    }
    
    /**
     * 迭代json对象判断字段的值包含期望值
     * @param json
     * @param key
     * @param expectVale
     * @return
     */
    public static int checkContain(JSONObject json, String key, String expectVale){
    	if ((json == null) || (key == null) || key.isEmpty())
        {
            return -1;
        }
    	int result = -1;
    	// Returns 0 if the text of key at any depth contains expectVale. A missing key still tests
    	// the text "null", so an expected value such as "ul" passes even when the key is absent.
    	String value = String.valueOf(json.get(key));
    	if (value!=null && value.contains(expectVale)){//json中存在包含期望值的key，直接退出
    		return 0;
    	}else{
    		Iterator<Object> iterator = json.keys();
    		while(iterator.hasNext() && result!=0){
    			Object object = iterator.next();
    			object = json.get(object);
    			if (object instanceof JSONObject){
    				result = checkContain((JSONObject)object, key, expectVale);
    				if (result == 0)
    					return result;
    			}else if(object instanceof JSONArray){
    				JSONArray jsonArray = (JSONArray)object;
    				for (int i = 0; i < jsonArray.size() ; i++){
    					if (!(jsonArray.get(i) instanceof JSONObject))
    						continue;
    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
    					result = checkContain(jsonObject, key, expectVale);
    					if (result == 0)
    						break;
    				}
    			}
    		}
    		return result;
    	}
    }
    
    /**
     * 迭代json对象判断字段的值不包含期望值
     * @param json
     * @param key
     * @param expectVale
     * @return
     */
    public static int checkNotContain(JSONObject json, String key, String expectVale){
    	if ((json == null) || (key == null) || key.isEmpty())
        {
            return -1;
        }
    	int result = 0;
    	String value = String.valueOf(json.get(key));
    	
    	// Containment is tested before the presence check. An absent key reading as "null"
    	// therefore still fails when expectVale is a substring of "null", and the loop below exits
    	// at once because result is already -1.
    	if (value!=null && value.contains(expectVale)){//json中存在包含期望值的key
    		result = -1;
    	}
    	
    	// Unlike the other checks, the nearest level holding a non-empty, non-"null" value for key
    	// decides alone: its result is returned and deeper occurrences are not examined.
    	if (value!=null && !value.equals("null") && !value.isEmpty()) {//json中存在该key，直接退出
    		
    		return result;
    		
    	}else{
    		Iterator<Object> iterator = json.keys();
    		while(iterator.hasNext() && result!=-1){
    			Object object = iterator.next();
    			object = json.get(object);
    			if (object instanceof JSONObject){
    				result = checkNotContain((JSONObject)object, key, expectVale);
    				if (result == -1)
    					return result;
    			}else if(object instanceof JSONArray){
    				JSONArray jsonArray = (JSONArray)object;
    				for (int i = 0; i < jsonArray.size() ; i++){
    					if (!(jsonArray.get(i) instanceof JSONObject))
    						continue;
    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
    					result = checkNotContain(jsonObject, key, expectVale);
    					if (result == -1)
    						break;
    				}
    			}
    		}
    		return result;
    	}
    }
    
    /**
     * 递归替换url的变量类型参数
     * 
     * @param url
     * @param index
     * @return
     */
    public static String replaceUrl(String url,int index) {
        // Finds the next {name} at or after index and looks up the configured prefix plus name.
        // String.replace swaps every copy of that placeholder. The scan then resumes just past the
        // inserted value, so text inside it is not rescanned. Example: "/a/{id}/b" with the
        // prefixed id set to "42" gives start 3, then "/a/42/b", then resumes at 5.
        int start = url.indexOf("{",index);
        int end = url.indexOf("}",start);
        String ret = url;
        // Only a brace after position 0 is handled. An unknown variable is logged and ends further
        // replacement, leaving the rest of the URL as it is.
        if (start > 0) {
            String var = url.substring(start+1, end);
            String globalVar = GlobalVar.getVar(Config.getVarPrefix() + var);
            if (globalVar == null) {
                Log.error("Not found global variable " + Config.getVarPrefix()  + var);
            }else{
	            var = url.replace("{"+var+"}", globalVar);
	            // The search resumes after the replaced value.
	            ret = replaceUrl(var,start + globalVar.length());
            }
        }
        return ret;
    }
    
    /**
     * 递归替换Message的变量类型参数
     * 只能用在替换简单json的情形
     * @param jsMsg
     * @param index
     * @return
     */
    public static String replaceMsg(String jsMsg,int index) {
        // A token starts at the configured prefix and runs up to the next double quote. The token
        // itself, prefix included, is the lookup name, which fits prefixed names written as the
        // whole content of a JSON string.
        int start = jsMsg.indexOf(Config.getVarPrefix(),index);
        int end = jsMsg.indexOf("\"",start);
        String ret = jsMsg;
        if (start > 0) {
            String var = jsMsg.substring(start, end);
            String globalVar = GlobalVar.getVar(var);
            if (globalVar == null) {
                Log.error("Not found global variable " + var);
            }else{
            	// Every occurrence of the token is replaced, then the scan resumes after the
            	// inserted value; an unknown token is logged and stops further replacement.
            	var = jsMsg.replace(var, globalVar);
            	ret = replaceMsg(var,start + globalVar.length());
            }
        }
        return ret;
    }
    
    /**
     * 替换带变量类型前缀的变量参数
     * @param var
     * @return
     */
    public static String replaceVar(String var) {
    	// Null passes through. A prefixed argument is looked up by its full text, and falls back
    	// to itself with an error logged when no variable exists. Unprefixed text is returned
    	// unchanged.
    	if(var==null){
    		return var;
    	}
        if (var.startsWith(Config.getVarPrefix())) {
            String ret = GlobalVar.getVar(var);
            if (ret == null) {
                Log.error("Not found global variable " + var);
                ret = var;
            }
            return ret;
        }
        return var;
    }
    
    /**
     * Prints the result of replaceUrl on a URL without braces and of replaceMsg on a sample JSON
     * body.
     */
    public static void main(String[] args) {
    	String ret = replaceUrl("/rest/pm/mgr_svc/v1/indicators/typeID/cccc/test",0);
    	System.out.println(ret);
    	String msg = "{\"data_type\":\"@decimal\",\"data_unit\":\"%\",\"@version\":\"1\",\"kpi\":\"1\",\"en_us\":\"cpuUsage\",\"zh_cn\":\"设备平均CPU利用率\",\"tag\":\"cpu\"}";
    	String mret = replaceMsg(msg,0);
    	System.out.println(mret);
    	
    }
    
}
