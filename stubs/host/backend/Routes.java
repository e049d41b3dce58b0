/* Stand-in for the app's API server: the endpoints, each with its own logic over Backend.data. */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Routes {

    static void addAll(Backend backend) {
        // Version check: a newer latest version than the one sent answers its update data, else none.
        backend.route("ntc-basis/api/appVersionInfo/versionCheck", (b, call) -> {
            JsonObject latest = b.data.getAsJsonObject("appVersion");
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean newer = compareVersions(latest.get("versionName").getAsString(), call.param("appVersion")) > 0;
            answer.put("hasUpdate", newer);
            if (newer) {
                answer.put("versionName", latest.get("versionName").getAsString());
                answer.put("content", latest.get("content").getAsString());
                answer.put("downloadUrl", latest.get("downloadUrl").getAsString());
                answer.put("forceUpdate", latest.get("forceUpdate").getAsBoolean());
            }
            return answer;
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i].replaceAll("\\D", "") : "0");
            if (d != 0) return d;
        }
        return 0;
    }
}
