/*
 * Holds one metric's configuration, built from a gRPC MetricsConfig message or through the
 * builder. Lombok generates getters plus field-wise equals and hashCode.
 * MetricsConfigFullModel.like relies on that equality when it compares config collections. JSON
 * property names are snake_case.
 */
package org.jalrenor.jfconnect.client.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.jalrenor.metrics.proto.generated.MetricsConfig;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public final class MetricsConfigModel {

    private final String type;

    private final String metricName;

    private final List<String> groupByFields;

    private final List<String> anonymizeFields;

    private final String aggregationFunction;

    private final long throttling;

    /**
     * Reads every field through the gRPC message's getters, so a null argument fails at the first
     * call.
     */
    public MetricsConfigModel(MetricsConfig otherGrpcModel) {
        this.type = otherGrpcModel.getType();
        this.metricName = otherGrpcModel.getMetricName();
        this.aggregationFunction = otherGrpcModel.getAggregationFunction();
        this.throttling = otherGrpcModel.getThrottling();
        this.groupByFields = otherGrpcModel.getGroupByFieldsList();
        this.anonymizeFields = otherGrpcModel.getAnonymizeFieldsList();
    }
}
