// Stand-in for the map SDK's driving route request: start, pass-by points and end.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;
    List<PlanNode> passBy = new ArrayList<>();

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = passBy;
        return this;
    }
}
