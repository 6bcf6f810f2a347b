package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the sign-on server (SsoHttp.URI, /passerInterface.do), a sign-in service that cannot
 * be had here. It takes the URL-encoded request JSON that Http.post sends, runs its command on
 * accounts kept in memory and answers {"r_command":[{"success":1|0,"info":...}]}: register refuses
 * an account that exists, login needs a registered account with its password, changePasswd the
 * right old password, and getPasser answers the stored user.
 */
class SignOnStandIn implements HttpHandler {

	private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String request = URLDecoder.decode(new String(StandInServer.body(exchange), StandardCharsets.UTF_8), "UTF-8");
		JSONObject command = JSON.parseObject(request).getJSONArray("commands").getJSONObject(0);
		String name = command.getString("command");
		JSONObject data = command.getJSONArray("data").getJSONObject(0);
		JSONObject user = users.get(data.getString("account"));
		Object info = -1;
		boolean success = false;
		if ("register".equals(name)) {
			success = user == null;
			if (success) {
				users.put(data.getString("account"), data);
			}
		} else if ("login".equals(name)) {
			success = user != null && user.getString("password").equals(data.getString("password"));
		} else if ("changePasswd".equals(name)) {
			success = user != null && user.getString("password").equals(data.getString("oldPassword"));
			if (success) {
				user.put("password", data.getString("password"));
			}
		} else if ("getPasser".equals(name) && user != null) {
			success = true;
			info = user;
		}
		JSONObject answer = new JSONObject();
		answer.put("success", success ? 1 : 0);
		answer.put("info", info);
		JSONObject response = new JSONObject();
		response.put("r_" + name, new Object[] { answer });
		StandInServer.send(exchange, response.toJSONString());
	}
}
