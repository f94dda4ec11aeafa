/*
 * Requests the people that can be picked for the next step from a given child URL and returns them
 * grouped by department.
 */
package com.dk.mp.apps.oa.http;

import android.content.Context;

import com.dk.mp.apps.oa.entity.Department;
import com.dk.mp.apps.oa.entity.Person;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公文办理请求
 */
public class HttpUtil {

	/**
	 * 下一步可选人员，按部门分组 {"data":[{"name","validate","list":[{"id","name"}]}]}。
	 * 部门validate为"0"时其人员可多选，否则单选。
	 */
	public static List<Department> getPersonCanSelect(Context context, String childUrl) {
		List<Department> list = new ArrayList<Department>();
		try {
			JSONObject json = HttpClientUtil.getJsonByGet(context, childUrl);
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Department department = new Department();
				department.setName(item.getString("name"));
				department.setValidate(item.getString("validate"));
				JSONArray persons = item.getJSONArray("list");
				for (int j = 0; j < persons.length(); j++) {
					Person person = new Person();
					person.setId(persons.getJSONObject(j).getString("id"));
					person.setName(persons.getJSONObject(j).getString("name"));
					person.setParentName(department.getName());
					// moreSelect is true only when validate is exactly "0"; for "1" or any other
					// value it is false.
					person.setMoreSelect("0".equals(department.getValidate()));
					department.getList().add(person);
				}
				// A department is added only after all of its people parse. A failure partway
				// drops that department and every later one, but keeps those already added.
				list.add(department);
			}
		} catch (Exception e) {
			// If the request returns null, the first getJSONArray call throws and the result is an
			// empty list.
			e.printStackTrace();
		}
		return list;
	}
}
