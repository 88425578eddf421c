package com.hh.frame.common.base;

/**
 * Describes the database a query is built for. Nothing here connects to it.
 */
public class JdbcBean {

    /**
     * The server's version as it reports it, for example 19.0.0.0.0.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
