/*
 * Wraps a MetricsConfigFullModel for caching. fromFullModel stores a newly built instance rather
 * than the caller's object, and toFullModel constructs another new instance from the cached one's
 * four fields.
 */
package org.jalrenor.jfconnect.client.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MetricsConfigCacheModel {
    MetricsConfigFullModel metricsConfigs;

    /**
     * A fresh model is assembled through the builder from the same four field values, so the
     * cached object is never the instance the caller passed in.
     */
    public static MetricsConfigCacheModel fromFullModel(MetricsConfigFullModel metricsConfigFull) {

        // Cache a copy of the given model.
        metricsConfigFull = MetricsConfigFullModel.builder()
                .aggregationPeriodMinutes(metricsConfigFull.getAggregationPeriodMinutes())
                .defaultConfig(metricsConfigFull.getDefaultConfig())
                .metricsConfigs(metricsConfigFull.getMetricsConfigs())
                .maxCharsPerMetric(metricsConfigFull.getMaxCharsPerMetric())
                .build();
        return new MetricsConfigCacheModel(metricsConfigFull);
    }

    /**
     * Requires metricsConfigs to be non-null. The arguments follow the constructor's order
     * (default config, configs, aggregation period, max chars), which differs from the builder
     * order used above.
     */
    public MetricsConfigFullModel toFullModel() {
        return new MetricsConfigFullModel(
                metricsConfigs.getDefaultConfig(),
                metricsConfigs.getMetricsConfigs(),
                metricsConfigs.getAggregationPeriodMinutes(),
                metricsConfigs.getMaxCharsPerMetric()
        );
    }
}
