/*
 * Holds the strings that both sides of the server exchange must agree on: the endpoint paths
 * appended to server, the form parameter names the app posts, and the JSON keys it reads from
 * replies and from the stored profile. Every value except server is final; server stays mutable so
 * that tests and StartApp can point requests elsewhere at run time.
 */
package money.back.guaranty.utils;

/**
 * JSON keys, request parameter names and server endpoints shared by the screens.
 */
public class Constants {
    /**
     * The backend's address, which the endpoints below are relative to. The default is the
     * stand-in server on this machine.
     */
    public static String server = "http://localhost:8080/";

    /**
     * Relative and without a leading slash, because server ends with one and
     * Utils.ResponsePostMethod joins the two by plain concatenation.
     */
    public static final String userNotification = "Android/UserNotification";
    public static final String WalletWithdrawal = "Android/WalletWithdrawal";
    public static final String withdrawalData = "Android/WithdrawalData";

    public static final String flag = "flag";
    public static final String data = "data";
    public static final String message = "message";
    public static final String user_unique_id = "user_unique_id";
    public static final String wallet_name = "wallet_name";
    public static final String mobile_no = "mobile_no";
    public static final String amount = "amount";
    public static final String user_name = "user_name";
    public static final String refrell_code = "refrell_code";
    public static final String user_email = "user_email";
    public static final String title = "title";
    public static final String date = "date";
    public static final String status = "status";
    public static final String operator = "operator";
}
