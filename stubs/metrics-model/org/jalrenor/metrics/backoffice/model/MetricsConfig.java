// Stand-in for the outside metrics back-office model (org.jalrenor.metrics.backoffice.model),
// which no registry serves: only the fields that MetricsConfigFullModel.toCommonsModel sets.
package org.jalrenor.metrics.backoffice.model;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class MetricsConfig {
    String type;
    String metricName;
    List<String> groupByFields;
    List<String> anonymizeFields;
    String aggregationFunction;
    long throttling;
}
