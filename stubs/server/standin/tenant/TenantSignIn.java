package standin.tenant;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Plain stand-in for the BaaS@rakuza tenant sign-in (the SDK's authorization server, reached
 * through BuildConfig.AuthorizationURL): POST api_control/application_info/get/ answers, for any
 * tenant key, with the tenant stand-in's base URL, basic-auth credentials and tenant_info. It is a
 * sign-in service and is not rebuilt; {@link TenantServer} hosts it under /auth/.
 */
final class TenantSignIn implements HttpHandler {

    private final TenantServer tenant;

    TenantSignIn(TenantServer tenant) {
        this.tenant = tenant;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = TenantServer.multipart(exchange);
        if (!exchange.getRequestURI().getPath().equals("/auth/api_control/application_info/get/")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        JsonObject signIn = tenant.signIn();
        JsonObject contents = new JsonObject();
        contents.addProperty("tenant_base_url", tenant.baseUrl());
        contents.add("basic_auth_id", signIn.get("basic_auth_id"));
        contents.add("basic_auth_password", signIn.get("basic_auth_password"));
        contents.addProperty("use_basic_auth", "1");
        contents.addProperty("sdk_license_key", params.get("contents[sdk_license_key]"));
        contents.add("beaconets_auth_password", signIn.get("beaconets_auth_password"));
        contents.add("tenant_id", signIn.get("tenant_id"));
        JsonObject tenantInfo = new JsonObject();
        tenantInfo.add("tenant_security_key", signIn.get("tenant_security_key"));
        tenantInfo.add("regist_event_no", signIn.get("regist_event_no"));
        contents.add("tenant_info", tenantInfo);
        TenantServer.reply(exchange, "1001", null, contents);
    }
}
