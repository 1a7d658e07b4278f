/*
 * Checks Oracle JDBC URLs and the login against system properties rather than reaching a listener,
 * and hands back proxy connections whose only live calls are close, isClosed and getMetaData.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for Oracle's JDBC driver (oracle.jdbc.driver.OracleDriver), which the installer's
 * database steps load from the install folder to test a connection. No Oracle server can run
 * here: this driver opens no socket and answers from settings (system properties):
 * <ul>
 * <li>oracle.stub.sids: the SIDs a thin URL (jdbc:oracle:thin:@host:port:SID) may name (default ORCL);</li>
 * <li>oracle.stub.tns: the TNS names an OCI URL (jdbc:oracle:oci:@NAME, jdbc:oracle:oci8:@NAME) may name (default ORCL);</li>
 * <li>oracle.stub.user / oracle.stub.password: the one account (default mi / mi);</li>
 * <li>oracle.stub.version: the server's version string (default an Oracle 10g banner).</li>
 * </ul>
 * A connection answers getMetaData (product name and version, URL, user), close and isClosed.
 */
public class OracleDriver implements Driver
{
    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith("jdbc:oracle:");
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        String target = url.substring(url.indexOf('@') + 1);
        String served;
        if (url.startsWith("jdbc:oracle:thin:@")) {
            String[] hostPortSid = target.split(":");
            if (hostPortSid.length != 3)
                throw new SQLException("Io exception: Invalid connection string format: " + url, "08006", 17067);
            target = hostPortSid[2];
            served = System.getProperty("oracle.stub.sids", "ORCL");
        } else if (url.startsWith("jdbc:oracle:oci:@") || url.startsWith("jdbc:oracle:oci8:@")) {
            served = System.getProperty("oracle.stub.tns", "ORCL");
        } else {
            throw new SQLException("Invalid Oracle URL specified: " + url, "08001", 17067);
        }
        if (!Arrays.asList(served.split(",")).contains(target))
            throw new SQLException("ORA-12505: TNS:listener does not currently know of SID given in connect descriptor", "08006", 12505);
        final String user = info.getProperty("user");
        if (!System.getProperty("oracle.stub.user", "mi").equalsIgnoreCase(user)
                || !System.getProperty("oracle.stub.password", "mi").equals(info.getProperty("password")))
            throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
        // Unlike a real Oracle connection, any other method, createStatement included, throws
        // SQLFeatureNotSupportedException, and equals, hashCode and toString also reach this
        // handler through the proxy and throw.
        return (Connection) proxy(Connection.class, new InvocationHandler() {
            private boolean closed;

            public Object invoke(Object conn, Method m, Object[] args) throws SQLException
            {
                if (m.getName().equals("close"))
                    closed = true;
                else if (m.getName().equals("isClosed"))
                    return Boolean.valueOf(closed);
                else if (closed)
                    throw new SQLException("Closed Connection", "08003", 17008);
                else if (m.getName().equals("getMetaData"))
                    return metaData(url, user);
                else
                    throw new SQLFeatureNotSupportedException(m.getName());
                return null;
            }
        });
    }

    private static DatabaseMetaData metaData(final String url, final String user)
    {
        return (DatabaseMetaData) proxy(DatabaseMetaData.class, new InvocationHandler() {
            public Object invoke(Object meta, Method m, Object[] args) throws SQLException
            {
                if (m.getName().equals("getDatabaseProductName"))
                    return "Oracle";
                if (m.getName().equals("getDatabaseProductVersion"))
                    return System.getProperty("oracle.stub.version",
                        "Oracle Database 10g Enterprise Edition Release 10.2.0.1.0 - Production");
                if (m.getName().equals("getURL"))
                    return url;
                if (m.getName().equals("getUserName"))
                    return user.toUpperCase();
                throw new SQLFeatureNotSupportedException(m.getName());
            }
        });
    }

    private static Object proxy(Class type, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] { type }, handler);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    /**
     * Fixed at 10.2 whatever oracle.stub.version says, whereas the real driver reports the version
     * of its own build.
     */
    public int getMajorVersion()
    {
        return 10;
    }

    public int getMinorVersion()
    {
        return 2;
    }

    public boolean jdbcCompliant()
    {
        return true;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }
}
