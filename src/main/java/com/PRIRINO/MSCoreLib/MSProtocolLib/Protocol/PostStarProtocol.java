/*
 * Parses a reply of PostStar entries. On an "ok" status it stores the results total (0 when
 * absent) and the list converted by PostStar.getInstance, then calls the empty traverse hook. The
 * list is kept as the factory returns it, with no null substitution.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PostStar;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**查询帖子中梦想推荐协议类
 * @description
 */
public class PostStarProtocol extends MSBaseProtocol{

	private int total;
	private List<PostStar> postStars;

	public PostStarProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root != null){
			// 得到最外层status状态。
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null){
				if(status.equals("ok")){
					JSONObject result = MSJSONUtil.getJSONObject(root, "results");
					setTotal(MSJSONUtil.getInt(result, "total", 0));
					setPostStars(PostStar.getInstance(MSJSONUtil.getJSONArray(result, "list")));
					traverse();
				}
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<PostStar> getPostStars() {
		return postStars;
	}
	public void setPostStars(List<PostStar> postStars) {
		this.postStars = postStars;
	}
}
