package de.zalrono.libs.igelrest;

import static org.assertj.core.api.Assertions.assertThat;

import de.zalrono.libs.igelrest.app.TestApplication.Echo;
import de.zalrono.libs.igelrest.http.HttpBaseClient;
import de.zalrono.libs.igelrest.http.ProxyHttpRequestFactory;
import de.zalrono.libs.igelrest.http.ProxyInfoRegistry;
import de.zalrono.libs.igelrest.http.data.ProxyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.boot.ssl.DefaultSslBundleRegistry;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A registered host goes through its proxy with the proxy's credentials, others go directly.
 */
class ProxyTest {

    /**
     * A proxy on this machine that demands Basic credentials and answers requests itself, naming
     * the target it was asked for. It keeps connections open, so a reused client opens none.
     */
    static final class Proxy implements AutoCloseable {
        final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final AtomicInteger connections = new AtomicInteger();
        final AtomicInteger closedConnections = new AtomicInteger();
        final List<String> credentials = new CopyOnWriteArrayList<>();

        Proxy() throws IOException {
            Thread acceptor = new Thread(() -> {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        connections.incrementAndGet();
                        Thread connection = new Thread(() -> serve(socket));
                        connection.setDaemon(true);
                        connection.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
        }

        private void serve(Socket socket) {
            try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
                OutputStream out = socket.getOutputStream();
                String requestLine;
                while ((requestLine = in.readLine()) != null) {
                    String authorization = null;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("proxy-authorization:")) {
                            authorization = line.substring(line.indexOf(':') + 1).trim();
                        }
                    }
                    String response;
                    if (authorization == null) {
                        response = "HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
                                + "Content-Length: 0\r\n\r\n";
                    } else {
                        credentials.add(authorization);
                        String body = "proxied " + requestLine.split(" ")[1];
                        response = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length() + "\r\n\r\n" + body;
                    }
                    out.write(response.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            } catch (IOException ignored) {
                // the client went away
            }
            closedConnections.incrementAndGet();
        }

        @Override
        public void close() throws IOException {
            serverSocket.close();
        }
    }

    @Test
    void registeredHostGoesThroughItsProxyOthersDirectly() throws Exception {
        try (Proxy proxy = new Proxy();
                ConfigurableApplicationContext context = FeatureSwitchTest.start("igel.http.client.proxySupport.enabled=true")) {
            HttpBaseClient client = context.getBean(HttpBaseClient.class);
            int port = ((WebServerApplicationContext) context).getWebServer().getPort();
            context.getBean(ProxyInfoRegistry.class)
                    .addOrUpdateProxy("localhost", new ProxyInfo("127.0.0.1", proxy.serverSocket.getLocalPort(), "user", "secret"));
            String proxiedUrl = "http://localhost:" + port + "/echo/a/b";

            assertThat(client.getForEntity(proxiedUrl, client.createDefaultHttpHeaders(), String.class).getBody())
                    .isEqualTo("proxied " + proxiedUrl);
            assertThat(proxy.credentials).containsExactly("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes()));
            assertThat(client.getForEntity("http://127.0.0.1:" + port + "/echo/a/b", client.createDefaultHttpHeaders(), Echo.class)
                    .getBody().first()).isEqualTo("a");

            client.getForEntity(proxiedUrl, client.createDefaultHttpHeaders(), String.class);
            assertThat(proxy.connections).hasValue(1);
            context.getBean(ProxyHttpRequestFactory.class).forceClientRecreation("localhost");
            for (int i = 0; i < 50 && proxy.closedConnections.get() == 0; i++) {
                Thread.sleep(100);
            }
            assertThat(proxy.closedConnections).as("the dropped client closes its connection").hasValue(1);
            client.getForEntity(proxiedUrl, client.createDefaultHttpHeaders(), String.class);
            assertThat(proxy.connections).hasValue(2);
        }
    }

    @Test
    void concurrentRequestsForDifferentHostsEachGetTheirOwnClient() throws Exception {
        ProxyInfoRegistry proxyInfoRegistry = new ProxyInfoRegistry();
        proxyInfoRegistry.addOrUpdateProxy("localhost", new ProxyInfo("127.0.0.1", 3128, "user", "secret"));
        DefaultSslBundleRegistry bundles = new DefaultSslBundleRegistry();
        ProxyHttpRequestFactory factory = new ProxyHttpRequestFactory(proxyInfoRegistry, bundles, bundles, "ums-https-bundle");
        ExecutorService threads = Executors.newFixedThreadPool(2);
        try {
            Future<Set<Object>> proxied = threads.submit(clientsOfRequests(factory, "http://localhost/"));
            Future<Set<Object>> direct = threads.submit(clientsOfRequests(factory, "http://127.0.0.1/"));
            assertThat(proxied.get()).hasSize(1).doesNotContainAnyElementsOf(direct.get());
            assertThat(direct.get()).hasSize(1);
        } finally {
            threads.shutdown();
            factory.destroy();
        }
    }

    private static Callable<Set<Object>> clientsOfRequests(ProxyHttpRequestFactory factory, String url) {
        return () -> {
            Set<Object> clients = new HashSet<>();
            for (int i = 0; i < 20000; i++) {
                clients.add(ReflectionTestUtils.getField(factory.createRequest(URI.create(url), HttpMethod.GET), "httpClient"));
            }
            return clients;
        };
    }
}
