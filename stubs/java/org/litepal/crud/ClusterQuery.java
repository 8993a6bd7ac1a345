// Stand-in for the ORM (org.litepal): a query built by DataSupport.where/order and run by find.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    String[] where;
    private String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        if (where == null || where.length == 0) {
            return DataSupport.query(modelClass, null, null, orderBy);
        }
        return DataSupport.query(modelClass, where[0], Arrays.copyOfRange(where, 1, where.length), orderBy);
    }
}
