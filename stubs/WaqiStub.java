// Stand-in for the AQICN feed API, run by the tests on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class WaqiStub {

    // id, name, latitude, longitude, AQI
    static final String[][] STATIONS = {{"1583", "Hanoi", "21.03", "105.85", "152"},
            {"8767", "Ho Chi Minh City", "10.78", "106.7", "87"}, {"8641", "Da Nang", "16.05", "108.2", "45"}};

    public static String start(String token) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed/", exchange -> {
            // ["", "feed", "", id] or ["", "feed", "geo", lat, lng]
            String[] query = exchange.getRequestURI().getPath().split("[/@:;]");
            String data = "\"Unknown station\"";
            double min = Double.MAX_VALUE;
            for (String[] station : STATIONS) {
                double distance = query.length < 5 ? (station[0].equals(query[3]) ? 0 : min)
                        : Math.hypot(Double.parseDouble(query[3]) - Double.parseDouble(station[2]),
                                Double.parseDouble(query[4]) - Double.parseDouble(station[3]));
                if (distance < min) {
                    min = distance;
                    // Only aqi, idx and the city name are sent; the real AQICN feed's data object
                    // also carries fields such as iaqi, time and the city's geo.
                    data = String.format("{\"aqi\":%s,\"idx\":%s,\"city\":{\"name\":\"%s\"}}", station[4], station[0], station[1]);
                }
            }
            if (!("token=" + token).equals(exchange.getRequestURI().getQuery()))
                data = "\"Invalid key\"";
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(String.format("{\"status\":\"%s\",\"data\":%s}",
                    data.startsWith("{") ? "ok" : "error", data).getBytes());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
