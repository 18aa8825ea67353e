/*
 * Checks the messages and metrics-settings clients against JFConnectStubServer. It covers locale
 * lookup with a default, metrics settings picked by the JPD id the client learns from
 * entitlements, one notification per real change, and empty answers from disabled clients.
 */
package org.jalrenor.jfconnect.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jalrenor.entitlements.proto.generated.GetEntitlementsResponse;
import org.jalrenor.jfconnect.client.JFConnectClient;
import org.jalrenor.jfconnect.client.MessagesClient;
import org.jalrenor.messages.proto.generated.Message;
import org.jalrenor.metrics.backoffice.model.MetricsConfigs;
import org.jalrenor.metrics.proto.generated.MetricsConfig;
import org.junit.jupiter.api.Test;

class MessagesAndMetricsTest extends StandInTestBase {

    private static List<Message> messages(String text) {
        return List.of(Message.newBuilder().setMessageType("info").setText(text).build());
    }

    /**
     * Builds the protobuf MetricsConfigs. The name is spelled out in full because the back-office
     * MetricsConfigs, with the same simple name, is imported.
     */
    private static org.jalrenor.metrics.proto.generated.MetricsConfigs configs(long periodMinutes) {
        return org.jalrenor.metrics.proto.generated.MetricsConfigs.newBuilder()
                .setDefault(MetricsConfig.newBuilder().setType("counter").setMetricName("downloads"))
                .setAggregationPeriodMinutes(periodMinutes)
                .build();
    }

    @Test
    void defaultAndOtherLocaleMessages() {
        // The empty-string locale is where the server keeps default messages, and both null and ""
        // are expected to reach it.
        service.setMessages("", messages("Hello"));
        service.setMessages("de", messages("Hallo"));
        MessagesClient client = start(builder()).messages();

        assertEquals("Hello", client.getMessages(null).orElseThrow().getMessages().get(0).getText());
        assertEquals("Hello", client.getMessages("").orElseThrow().getMessages().get(0).getText());
        assertEquals("Hallo", client.getMessages("de").orElseThrow().getMessages().get(0).getText());
    }

    @Test
    void metricsSettingsForTheClientsJpdIdCarryJpdConnectedAndAreEmptyForNone() {
        // Settings exist only under jpd-1 while the server's entitlements name no JPD id, so a
        // client started now cannot ask for jpd-1 and gets an empty answer.
        service.setMetricsConfigs("jpd-1", configs(15));
        assertTrue(start(builder()).metricsConfig().getMetricsConfig().isEmpty());

        // Once the entitlements name jpd-1 as connected, a newly started client gets those
        // settings, marked JPD connected.
        service.setEntitlements(GetEntitlementsResponse.newBuilder()
                .setIsEnforcementOn(true).setIsJpdConnected(true).setJpdId("jpd-1").build());
        MetricsConfigs settings = start(builder()).metricsConfig().getMetricsConfig().orElseThrow();
        assertEquals(15, settings.getAggregationPeriodMinutes());
        assertEquals("downloads", settings.getDefaultConfig().getMetricName());
        assertTrue(settings.isJpdConnected());
    }

    @Test
    void aChangeOfEachReachesItsListener() throws Exception {
        JFConnectClient client = start(builder()
                .messagesCacheRefreshIntervalMillis(50).metricsConfigCacheRefreshIntervalMillis(50));
        AtomicInteger messageChanges = new AtomicInteger();
        AtomicInteger metricsChanges = new AtomicInteger();
        client.messages().subscribeToMessagesChanges(messageChanges::incrementAndGet);
        client.metricsConfig().subscribeToMetricsConfigChanges(metricsChanges::incrementAndGet);

        service.setMessages("", messages("Hello"));
        // Stored under the empty id, which matches a client whose entitlements name no JPD.
        service.setMetricsConfigs("", configs(30));
        await(() -> messageChanges.get() > 0 && metricsChanges.get() > 0);
        // About four more refreshes at 50 ms pass, so a repeated notification for unchanged data
        // would show up in the counts.
        Thread.sleep(200);
        assertEquals(1, messageChanges.get());
        assertEquals(1, metricsChanges.get());
        assertEquals(30, client.metricsConfig().getMetricsConfig().orElseThrow().getAggregationPeriodMinutes());
    }

    @Test
    void disabledClientsAnswerEmpty() {
        service.setMessages("", messages("Hello"));
        service.setMessages("de", messages("Hallo"));
        service.setMetricsConfigs("", configs(15));
        // Both clients are switched off, so they answer empty even though the server holds
        // messages and settings.
        JFConnectClient client = start(builder().enableMsgClient(false).enableMetricsConfig(false));

        assertTrue(client.messages().getMessages(null).isEmpty());
        assertTrue(client.messages().getMessages("de").isEmpty());
        assertTrue(client.metricsConfig().getMetricsConfig().isEmpty());
    }
}
