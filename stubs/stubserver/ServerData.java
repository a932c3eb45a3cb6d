/*
 * Stand-in for the broker's trading server (stubserver): the seed data, read from
 * server-data.properties (format described at the top of that file).
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class ServerData {

    /** Where the data file is looked for when no path is given. */
    static final String DEFAULT_FILE = "stubs/stubserver/server-data.properties";

    final Properties props = new Properties();
    final List<InstrumentSpec> instruments = new ArrayList<>();
    final Map<String, AccountSpec> accounts = new LinkedHashMap<>();

    static final class InstrumentSpec {
        String code;
        int digits;
        long baseBid;      // scaled by 10^digits
        long spread;       // scaled
        long movePerMinute; // scaled, typical one-minute move
        double band;       // the walk stays within base * (1 +- band)
        double sellSwap;
        double buySwap;
        int tradingUnit;
        int liquidationValue;
        int pipRatio;
        String marketCode;
        String itemCode;
    }

    static final class AccountSpec {
        String loginId;
        String password;
        boolean guest;
        String accountNo;
        String name;
        long cash;
        boolean agreed;
    }

    /**
     * Loads the data: an explicit path, else the system property stubserver.data, else
     * stubs/stubserver/server-data.properties below the working directory, else the class path
     * resource stubserver/server-data.properties.
     */
    static ServerData load(Path path) throws IOException {
        ServerData data = new ServerData();
        Path file = path;
        if (file == null && System.getProperty("stubserver.data") != null) {
            file = Paths.get(System.getProperty("stubserver.data"));
        }
        if (file == null && Files.isRegularFile(Paths.get(DEFAULT_FILE))) {
            file = Paths.get(DEFAULT_FILE);
        }
        if (file != null) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                data.props.load(r);
            }
        } else {
            InputStream in = ServerData.class.getResourceAsStream("server-data.properties");
            if (in == null) {
                throw new IOException("server data not found: " + DEFAULT_FILE);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                data.props.load(r);
            }
        }
        data.parse();
        return data;
    }

    private void parse() {
        for (String code : list("instruments")) {
            String[] f = fields("instrument." + code, 12);
            InstrumentSpec s = new InstrumentSpec();
            s.code = code;
            s.digits = Integer.parseInt(f[0]);
            s.baseBid = scaled(f[1], s.digits);
            s.spread = scaled(f[2], s.digits);
            s.movePerMinute = Math.max(1, scaled(f[3], s.digits));
            s.band = Double.parseDouble(f[4]);
            s.sellSwap = Double.parseDouble(f[5]);
            s.buySwap = Double.parseDouble(f[6]);
            s.tradingUnit = Integer.parseInt(f[7]);
            s.liquidationValue = Integer.parseInt(f[8]);
            s.pipRatio = Integer.parseInt(f[9]);
            s.marketCode = f[10];
            s.itemCode = f[11];
            instruments.add(s);
        }
        for (String id : list("accounts")) {
            String[] f = fields("account." + id, 6);
            AccountSpec a = new AccountSpec();
            a.loginId = id;
            a.password = f[0];
            a.guest = "guest".equalsIgnoreCase(f[1]);
            a.accountNo = f[2];
            a.name = f[3];
            a.cash = Long.parseLong(f[4].isEmpty() ? "0" : f[4]);
            a.agreed = !"0".equals(f[5]);
            accounts.put(id, a);
        }
    }

    static long scaled(String decimal, int digits) {
        return new BigDecimal(decimal.trim()).movePointRight(digits).longValueExact();
    }

    String get(String key, String def) {
        String v = props.getProperty(key);
        return v == null ? def : v.trim();
    }

    int getInt(String key, int def) {
        String v = props.getProperty(key);
        return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
    }

    long getLong(String key, long def) {
        String v = props.getProperty(key);
        return v == null || v.trim().isEmpty() ? def : Long.parseLong(v.trim());
    }

    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        for (String s : get(key, "").split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** A '|'-separated record with at least n fields (missing ones are ""). */
    String[] fields(String key, int n) {
        String v = props.getProperty(key);
        if (v == null) {
            throw new IllegalArgumentException("server data: missing " + key);
        }
        String[] raw = v.split("\\|", -1);
        String[] out = new String[Math.max(n, raw.length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = i < raw.length ? raw[i].trim() : "";
        }
        return out;
    }

    /** An error entry: [0] = numeric code (100 or more), [1] = message; error.unknown if absent. */
    String[] error(String name) {
        String key = props.getProperty("error." + name) != null ? "error." + name : "error.unknown";
        if (props.getProperty(key) == null) {
            return new String[]{"9999", name};
        }
        String[] f = fields(key, 2);
        try {
            if (Integer.parseInt(f[0]) < 100) {
                f[0] = "9999";
            }
        } catch (NumberFormatException e) {
            f[0] = "9999";
        }
        return f;
    }
}
