// 替身（stand-in）：xUtils3 的请求参数，表单按 application/x-www-form-urlencoded 编码。
package org.xutils.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;

public class RequestParams {
	private final String uri;
	private final StringBuilder body = new StringBuilder();

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addBodyParameter(String name, String value) {
		body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, UTF_8)).append('=')
				.append(URLEncoder.encode(value, UTF_8));
	}

	public String getUri() {
		return uri;
	}

	public String getBody() {
		return body.toString();
	}
}
