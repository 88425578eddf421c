package com.hh.frame.common.base;

/**
 * A database server's version text, such as 19.0.0.0.0.
 */
public class DbVersion {

    private final String version;

    public DbVersion(String version) {
        this.version = version;
    }

    /**
     * The major version: the number before the first dot, 11 for 11.2.0.4.0.
     */
    public int getBigVer() {
        return Integer.parseInt(version.split("\\.")[0]);
    }
}
