// Stand-in for xUtils' Selector (not served by any registry): builds a parameterised SELECT over one table class,
// with AND-joined conditions and an ascending ORDER BY.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Selector {

    private static final Set<String> OPERATORS = new HashSet<>(Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like"));

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Starts the condition list; a null value with "=" or "!=" becomes IS NULL / IS NOT NULL. */
    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        String o = op == null ? "" : op.trim().toLowerCase();
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(quote(column)).append(' ');
        if (value == null && (o.equals("=") || o.equals("=="))) {
            where.append("IS NULL");
        } else if (value == null && (o.equals("!=") || o.equals("<>"))) {
            where.append("IS NOT NULL");
        } else {
            where.append(o.toUpperCase()).append(" ?");
            args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public Selector orderBy(String column) {
        this.orderBy = quote(column);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SQL text; its "?" placeholders take {@link #getArgs()} in order. */
    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(entityType)));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /** The {@link Table} name of the class, or its simple name. */
    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
    }

    /** Quotes an identifier; only letters, digits and underscores are accepted. */
    public static String quote(String identifier) {
        if (identifier == null || !identifier.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad identifier: " + identifier);
        }
        return "\"" + identifier + "\"";
    }

    @Override
    public String toString() {
        return toSql();
    }
}
