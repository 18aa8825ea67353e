package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

import org.jalrenor.metrics.proto.generated.GetMetricsResponse;

/**
 * Immutable. JSON properties use snake_case, e.g. aggregationPeriodMinutes becomes
 * aggregation_period_minutes.
 */
@Value
@Builder
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class MetricsConfigFullModel {

    MetricsConfigModel defaultConfig;
    Collection<MetricsConfigModel> metricsConfigs;
    long aggregationPeriodMinutes;
    long maxCharsPerMetric;

    /**
     * A null response gives a model with no default config, an empty list and zero limits instead
     * of null, so callers can still read the collection.
     */
    public static MetricsConfigFullModel fromGrpcModel(GetMetricsResponse grpcModel) {
        if (Objects.isNull(grpcModel)) {
            return new MetricsConfigFullModel(null, Collections.emptyList(), 0,0);
        }
        // Protobuf message getters return a default instance when the field is unset, so no null
        // check is needed here.
        var metricsConfig = grpcModel.getMetricsConfigs();
        return new MetricsConfigFullModel(
                new MetricsConfigModel(metricsConfig.getDefault()),
                metricsConfig.getMetricsList().stream().map(MetricsConfigModel::new).toList(),
                metricsConfig.getAggregationPeriodMinutes(),
                metricsConfig.getMaxCharsPerMetric()
        );
    }

    /**
     * Requires non-null defaultConfig and metricsConfigs. jpdConnected is passed through and not
     * stored in the model.
     */
    public static org.jalrenor.metrics.backoffice.model.MetricsConfigs toCommonsModel(MetricsConfigFullModel from,
            boolean jpdConnected) {
        return org.jalrenor.metrics.backoffice.model.MetricsConfigs.builder()
                .defaultConfig(toCommonsModel(from.defaultConfig))
                .aggregationPeriodMinutes(from.getAggregationPeriodMinutes())
                .metricsConfigs(from.getMetricsConfigs().stream().map(MetricsConfigFullModel::toCommonsModel).toList())
                .maxCharsPerMetric(from.getMaxCharsPerMetric())
                .jpdConnected(jpdConnected)
                .build();
    }

    public static org.jalrenor.metrics.backoffice.model.MetricsConfig toCommonsModel(MetricsConfigModel from) {
        return org.jalrenor.metrics.backoffice.model.MetricsConfig.builder()
                .type(from.getType())
                .throttling(from.getThrottling())
                .groupByFields(from.getGroupByFields())
                .metricName(from.getMetricName())
                .aggregationFunction(from.getAggregationFunction())
                .anonymizeFields(from.getAnonymizeFields())
                .build();
    }

    /**
     * Compares the current MetricsConfigFullModel instance with another one.
     * Returns true if the aggregation period, the default configuration and the
     * metric configurations match.
     *
     * @param otherModel The model to compare with.
     * @return true if the models match, false otherwise.
     */
    public boolean like(MetricsConfigFullModel otherModel) {
        // Check if the otherModel is not null and has a non-null metricsConfigs collection.
        if (otherModel == null || otherModel.metricsConfigs == null) {
            return false;
        }

        // Compare the aggregation period and default configuration.
        if (this.aggregationPeriodMinutes != otherModel.aggregationPeriodMinutes ||
                !Objects.equals(otherModel.defaultConfig, this.defaultConfig)) {
            // The two-way containsAll ignores duplicates, so [A, A, B] and [B, A] count as alike.
            // maxCharsPerMetric is never compared.
            return false;
        }

        // Compare the collections of metric configurations.
        // Both collections should contain the same models, regardless of order.
        return this.metricsConfigs.containsAll(otherModel.metricsConfigs) &&
                otherModel.metricsConfigs.containsAll(this.metricsConfigs);
    }
}
