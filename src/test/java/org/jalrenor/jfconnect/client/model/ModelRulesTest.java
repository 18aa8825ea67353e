/*
 * Checks model rules without any server. The entitlements and messages caches group by a key and
 * flatten back to a like model, and like compares entitlements regardless of order and repeats.
 * Metrics settings convert from protobuf to the back-office model, with null giving an empty
 * model.
 */
package org.jalrenor.jfconnect.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.jalrenor.messages.proto.generated.GetMessageResponse;
import org.jalrenor.messages.proto.generated.Message;
import org.jalrenor.metrics.proto.generated.GetMetricsResponse;
import org.jalrenor.metrics.proto.generated.MetricsConfig;
import org.jalrenor.metrics.proto.generated.MetricsConfigs;
import org.junit.jupiter.api.Test;

class ModelRulesTest {

    private static EntitlementModel entitlement(String name, long expiry) {
        return EntitlementModel.builder().name(name).expiryTimestampMillis(expiry).build();
    }

    /**
     * Fixes every other constructor argument, so two models built here differ only in enforcement,
     * JPD id and entitlements.
     */
    private static EntitlementsFullModel full(boolean enforcementOn, String jpdId, EntitlementModel... entitlements) {
        return new EntitlementsFullModel(enforcementOn, List.of(entitlements), List.of("product"), true, jpdId,
                Map.of(), false);
    }

    @Test
    void entitlementsCacheGroupsByNameAndFlattensBack() {
        // a appears twice, with expiries 1 and 3, and b once, so the cache holds two names.
        EntitlementsFullModel model = full(true, "jpd", entitlement("a", 1), entitlement("b", 2), entitlement("a", 3));

        EntitlementsCacheModel cache = EntitlementsCacheModel.fromFullModel(model);

        // Grouping keeps both a entries in input order; an unknown name gives null, not an empty
        // list.
        assertEquals(List.of(entitlement("a", 1), entitlement("a", 3)), cache.getEntitlementByName("a"));
        assertNull(cache.getEntitlementByName("c"));
        assertTrue(model.like(cache.toFullModel()));
    }

    @Test
    void entitlementsLikeIgnoresOrderAndRepeatsButNotJpdIdOrEnforcement() {
        EntitlementsFullModel model = full(true, "jpd", entitlement("a", 1), entitlement("b", 2));

        // The same two entitlements in another order, with a 1 repeated, still count as like.
        assertTrue(model.like(full(true, "jpd", entitlement("b", 2), entitlement("a", 1), entitlement("a", 1))));
        assertFalse(model.like(full(true, "other", entitlement("a", 1), entitlement("b", 2))));
        assertFalse(model.like(full(false, "jpd", entitlement("a", 1), entitlement("b", 2))));
        // Losing b makes a difference, just as another JPD id or enforcement flag does.
        assertFalse(model.like(full(true, "jpd", entitlement("a", 1))));
    }

    @Test
    void messagesCacheGroupsByLowerCasedType() {
        GetMessageResponse response = GetMessageResponse.newBuilder()
                .addMessages(Message.newBuilder().setMessageType("Alert").setText("one"))
                .addMessages(Message.newBuilder().setMessageType("ALERT").setText("two"))
                .addMessages(Message.newBuilder().setMessageType("info").setText("three"))
                .build();

        MessagesCacheModel cache = MessagesCacheModel.fromFullModel(MessagesFullModel.fromGrpcModel(response));

        // Alert and ALERT both land under alert, each message keeping its own spelling and order;
        // lookup uses the lower-case key.
        assertEquals(List.of(new MessageModel("Alert", "one"), new MessageModel("ALERT", "two")),
                cache.getMessagesByMsgType("alert"));
        assertEquals(1, cache.getMessagesByMsgType("info").size());
        assertTrue(MessagesFullModel.fromGrpcModel(response).like(cache.toFullModel()));
    }

    @Test
    void metricsConfigFromGrpcAndToCommonsModel() {
        MetricsConfig metric = MetricsConfig.newBuilder().setType("counter").setMetricName("downloads")
                .addGroupByFields("repo").addAnonymizeFields("user").setAggregationFunction("sum").setThrottling(5)
                .build();
        GetMetricsResponse response = GetMetricsResponse.newBuilder().setMetricsConfigs(MetricsConfigs.newBuilder()
                .setDefault(metric).addMetrics(metric).setAggregationPeriodMinutes(15).setMaxCharsPerMetric(100))
                .build();

        MetricsConfigFullModel model = MetricsConfigFullModel.fromGrpcModel(response);
        // The second argument becomes the JPD-connected flag; the period and the character limit
        // carry over from the protobuf.
        var commons = MetricsConfigFullModel.toCommonsModel(model, true);

        assertEquals(List.of("repo"), model.getDefaultConfig().getGroupByFields());
        assertEquals(15, commons.getAggregationPeriodMinutes());
        assertEquals(100, commons.getMaxCharsPerMetric());
        assertEquals("downloads", commons.getMetricsConfigs().get(0).getMetricName());
        assertEquals(List.of("user"), commons.getDefaultConfig().getAnonymizeFields());
        assertTrue(commons.isJpdConnected());
        assertFalse(MetricsConfigFullModel.toCommonsModel(model, false).isJpdConnected());

        // A null protobuf answer gives an empty model: no default config, no metrics and a period
        // of 0.
        MetricsConfigFullModel none = MetricsConfigFullModel.fromGrpcModel(null);
        assertNull(none.getDefaultConfig());
        assertTrue(none.getMetricsConfigs().isEmpty());
        assertEquals(0, none.getAggregationPeriodMinutes());
    }
}
