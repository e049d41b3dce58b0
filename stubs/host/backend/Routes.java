/* Stand-in for the app's API server: the endpoints, each with its own logic over Backend.data. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class Routes {
    /** Wrong codes in a row after which a login needs the picture code. */
    static final int WRONG_CODE_LIMIT = 3;
    /** The key the password-reset screen encrypts new passwords with. */
    static final String PASSWORD_KEY = "YOUR_3DES_KEY";
    static final SecureRandom random = new SecureRandom();

    static void addAll(Backend backend) {
        Map<String, String> smsCodes = new HashMap<>();
        Map<String, String> resetCodes = new HashMap<>();
        Map<String, String> captchas = new HashMap<>();
        Map<String, Integer> wrongCodes = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();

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

        backend.route("ntc-basis/api/auth/send/verifyCode", (b, call) -> {
            String mobile = call.param("mobile");
            if (b.user(mobile) == null) return Backend.message("user.not.exist", "No account for this phone number");
            smsCodes.put(mobile, sendCode(b, mobile, "Your login code"));
            return Backend.message("OK", "sent");
        });

        // SMS-code login and invitation-code login share the wrong-code count and the captcha rule.
        backend.route("ntc-basis/api/auth/codeLogin", (b, call) -> codeLogin(b, call, call.param("username"),
                smsCodes.get(call.param("username")), wrongCodes, captchas, smsCodes));
        backend.route("ntc-service-assets/api/invitation/validLessee", (b, call) -> {
            JsonObject user = b.user(call.param("mobile"));
            return codeLogin(b, call, call.param("mobile"), user == null ? null : user.get("invitationCode").getAsString(),
                    wrongCodes, captchas, null);
        });

        // A PNG of a random text, remembered for the phone it is drawn for.
        backend.route("ntc-basis/api/auth/getCaptcha", (b, call) -> {
            String text = Integer.toString(1000 + random.nextInt(9000));
            captchas.put(call.param("mobile"), text);
            BufferedImage image = new BufferedImage(100, 36, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 36);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(text, 18, 27);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            call.contentType = "image/png";
            return png.toByteArray();
        });

        backend.route("ntc-basis/api/auth/userLogin", (b, call) -> {
            JsonObject user = b.user(call.param("username"));
            if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
                return Backend.message("invalid.password", "Wrong phone number or password");
            }
            Map<String, Object> answer = Backend.message("OK", "success");
            answer.put("data", b.login(call, call.param("username")));
            return answer;
        });

        backend.route("saas-aba-base/api/verification/send-code", (b, call) -> {
            String mobile = call.param("mobileEmail");
            if (b.user(mobile) == null) {
                call.status = 400;
                return Backend.message("user.not.exist", "No account for this phone number");
            }
            resetCodes.put(mobile, sendCode(b, "+" + call.param("nationCode") + " " + mobile, "Your password reset code"));
            return Backend.message("OK", "sent");
        });

        backend.route("saas-aba-base/api/user/update-pwd", (b, call) -> {
            String mobile = call.param("mobile");
            String code = resetCodes.get(mobile);
            if (code == null || !code.equals(call.param("validateCode"))) {
                call.status = 400;
                return Backend.message("invalid.code", "Wrong verification code");
            }
            resetCodes.remove(mobile);
            b.user(mobile).addProperty("password", decryptPassword(call.param("password")));
            return Backend.message("OK", "success");
        });

        backend.route("saas-aba-base/api/device-infos/device-list", (b, call) -> {
            String deviceId = call.param("deviceId");
            int page = call.json.has("page") ? call.json.get("page").getAsInt() : 1;
            int size = call.json.has("size") ? call.json.get("size").getAsInt() : 20;
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement device : b.data.getAsJsonArray("devices")) {
                if (deviceId == null || deviceId.isEmpty() || deviceId.equals(device.getAsJsonObject().get("deviceId").getAsString())) {
                    found.add(device);
                }
            }
            return found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        });

        backend.route("saas-aba-base/api/tenants/user-tenants", (b, call) -> {
            JsonObject user = b.user(call.user);
            if (user == null) return unauthorized(call);
            List<JsonElement> tenants = new ArrayList<>();
            for (JsonElement id : user.getAsJsonArray("tenants")) {
                tenants.add(b.data.getAsJsonObject("tenants").get(id.getAsString()));
            }
            return tenants;
        });

        backend.route("saas-aba-base/api/user-infos", (b, call) -> {
            JsonObject user = b.user(call.user);
            if (user == null) return unauthorized(call);
            JsonObject info = user.deepCopy();
            info.remove("password");
            info.remove("invitationCode");
            info.addProperty("mobile", call.user);
            return info;
        });

        backend.route("ntc-basis/api/auth/loggedIn", (b, call) -> {
            Map<String, Object> answer = Backend.message("OK", call.user != null ? "logged in" : "Your login has expired, please log in again");
            answer.put("data", call.user != null);
            return answer;
        });

        backend.route("ntc-basis/api/user/logout", (b, call) -> {
            b.sessions.values().remove(call.user);
            return Backend.message("OK", "logged out");
        });

        // Keeps the uploaded file and answers where it is kept.
        backend.route("ntc-file/api/fmFile/upload-file", (b, call) -> {
            Map<String, Object> upload = Multipart.parse(call);
            if (upload.get("file") == null) {
                call.status = 400;
                return Backend.message("no.file", "No file in the upload");
            }
            String fileId = UUID.randomUUID().toString();
            files.put(fileId, (byte[]) upload.get("file"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("fileId", fileId);
            answer.put("fileName", upload.get("fileName"));
            answer.put("fileSize", ((byte[]) upload.get("file")).length);
            answer.put("cosPath", "files/" + fileId + "/" + upload.get("fileName"));
            return answer;
        });
    }

    private static Object codeLogin(Backend b, Backend.Call call, String mobile, String expected,
                                    Map<String, Integer> wrongCodes, Map<String, String> captchas, Map<String, String> usedCodes) {
        if (b.user(mobile) == null) return Backend.message("user.not.exist", "No account for this phone number");
        int wrong = wrongCodes.getOrDefault(mobile, 0);
        if (wrong >= WRONG_CODE_LIMIT) {
            String picture = call.param("pictureCode");
            if (picture == null || picture.isEmpty()) return Backend.message("notBlank.pic.code", "Please enter the picture code");
            if (!picture.equalsIgnoreCase(captchas.remove(mobile))) return Backend.message("invalid.pic.code", "Wrong picture code");
        }
        if (expected == null || !expected.equals(call.param("verifyCode"))) {
            wrongCodes.put(mobile, ++wrong);
            return wrong >= WRONG_CODE_LIMIT ? Backend.message("pwd.limit", "Too many wrong codes, please enter the picture code")
                    : Backend.message("invalid.code", "Wrong code");
        }
        wrongCodes.remove(mobile);
        if (usedCodes != null) usedCodes.remove(mobile);
        Map<String, Object> answer = Backend.message("OK", "success");
        answer.put("data", b.login(call, mobile));
        return answer;
    }

    private static String sendCode(Backend b, String to, String text) {
        String code = String.format("%06d", random.nextInt(1000000));
        b.sendSms(to, text + ": " + code);
        return code;
    }

    private static Map<String, Object> unauthorized(Backend.Call call) {
        call.status = 401;
        return Backend.message("unauthorized", "Please log in");
    }

    /** The new password arrives DESede/ECB encrypted, Base64, under PASSWORD_KEY zero-padded to 24 bytes. */
    static String decryptPassword(String encrypted) throws Exception {
        byte[] key = new byte[24];
        byte[] given = PASSWORD_KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, key, 0, Math.min(given.length, 24));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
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
