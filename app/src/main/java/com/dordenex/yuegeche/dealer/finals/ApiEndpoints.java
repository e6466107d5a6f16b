/*
 * Maps a numeric mode to a server base URL and an image host URL, and holds the relative API paths
 * that are appended to the server base. Modes 1 and 2 pick test hosts and mode 3 picks the
 * production host on an explicit port. Mode 4 reads a system property, with the production host as
 * the fallback. Any other mode, including AppConstants.modeNone, yields an empty string.
 */
package com.dordenex.yuegeche.dealer.finals;

public class ApiEndpoints
{
    /**
     * Server bases have no trailing slash while every path below starts with "/", so plain
     * concatenation gives exactly one separator; image bases end with "/", so a relative image
     * name can be appended directly.
     */
    public static final String testServerUrl = "http://192.168.1.240:8093/yuegeche-buss";
    public static final String testImageUrl = "http://192.168.1.102:4869/";
    public static final String prodServerPortUrl = "https://loan.server.example:8080/yuegeche-buss";
    public static final String prodImageUrl = "https://img.server.example/";
    public static final String testServerAltUrl = "http://192.168.1.104:8093/yuegeche-buss";
    public static final String testImageAltUrl = "http://192.168.1.102:4869/";
    public static final String prodServerUrl = "https://loan.server.example/yuegeche-buss";
    public static final String prodImageAltUrl = "https://img.server.example/";
    
    /**
     * Each path carries its own version segment, and these differ from path to path (v1_4, v1_2,
     * v1_1, v1_0, and "v1.2" with a dot on customerCreditApi), so copy the exact string when
     * adding or changing an endpoint.
     */
    public static final String loginAppApi = "/zs/basBussAccount/loginApp/v1_4";
    public static final String validCodesApi = "/zs/basBussAccount/getValidCodesFromShop/v1_4";
    public static final String checkValidCodeApi = "/zs/basBussAccount/checkValidCode/v1_4";
    public static final String registerAccountApi = "/zs/personalInfo/registerAccount/v1_4";
    public static final String accountInfoApi = "/zs/personalInfo/queryAccountInfo/v1_4";
    public static final String forgotPasswdApi = "/zs/personalInfo/forgotPasswd/v1_4";
    public static final String modifyPasswdApi = "/zs/personalInfo/modifyPasswd/v1_4";
    public static final String queryVehicleApi = "/zs/basBussAccount/queryVehicle/v1_4";
    public static final String findVehicleInfoApi = "/zs/vehicle/v1_4/findVehicleInfo/v1_0";
    public static final String updateVehicleOnshelfApi = "/zs/vehicle/v1_4/updateVehicleOnshelf/v1_4";
    public static final String releaseVehicleApi = "/zs/vehicle/v1_4/releaseVehicleToExamine/v1_4";
    public static final String deleteVehiclesApi = "/zs/vehicle/v1_4/deleteVehicles/v1_4";
    public static final String reduceVehPriceApi = "/zs/vehicle/v1_4/reduceVehPrice/v1_4";
    public static final String updateAccountValidateApi = "/zs/basBussAccount/updateBasAccountValidate/v1_4";
    public static final String findCertificationApi = "/zs/basBussAccount/findCertificationInfo/v1_4";
    public static final String findShopInfoApi = "/zs/bussShopInfo/findBussShopInfo/v1_4";
    public static final String updateShopInfoApi = "/zs/bussShopInfo/updateBussShopInfo/v1_4";
    
    /**
     * These paths sit under several prefixes ("/zs/v1/base", "/zs/vehicle", "/zs/bussMsgNote" and
     * others), so each must be used whole rather than rebuilt from a common root.
     */
    public static final String citysApi = "/zs/v1/base/citys";
    public static final String provincesApi = "/zs/v1/base/provinces";
    public static final String latestVersionApi = "/zs/v1/base/findLatestVersionByDeviceType";
    public static final String imageUploadApi = "/zs/v1/zimgOpr/upload";
    public static final String fileUploadApi = "/zs/basBussAccount/uploadFile";
    public static final String brandGetApi = "/zs/v1/base/brand/get";
    public static final String seriesGetApi = "/zs/v1/base/series/get";
    public static final String modelGetApi = "/zs/v1/base/model/get";
    public static final String peculiarityListApi = "/zs/vehicle/v1_4/queryPeculiarityList/v1_1";
    public static final String unreadMsgNoteListApi = "/zs/bussMsgNote/queryUnreadMsgNoteList/v1_2";
    public static final String updateMsgNoteApi = "/zs/bussMsgNote/updateBussMsgNote/v1_2";
    public static final String msgNoteListApi = "/zs/bussMsgNote/queryBussMsgNoteList/v1_2";
    public static final String creditCustomerListApi = "/zs/basBussAccount/queryCreditCustomerList/v1_2";
    public static final String addVehicleApi = "/zs/vehicle/v1_4/addVehicleInfo/v1_2";
    public static final String customerCreditApi = "/zs/bussCustomer/queryCustomerCredit/v1.2";
    public static final String addBizCustomerApi = "/zs/basBussAccount/addBizCustomer/v1_2";

    /**
     * Cases 1 and 2 use the AppConstants labels while 3 and 4 are literal numbers; for example
     * getServerUrl(3) returns prodServerPortUrl with port 8080, and getServerUrl(0) falls through
     * every case.
     */
    public static String getServerUrl(int mode)
    {
        // The empty-string default means an unmatched mode returns "" rather than null, so callers
        // concatenating a path get just the path.
        String url = "";

        switch (mode)
        {
            case AppConstants.modeOne:
                url = testServerUrl;
                break;
            case AppConstants.modeTwo:
                url = testServerAltUrl;
                break;
            case 3:
                url = prodServerPortUrl;
                break;
            case 4:
                // System.getProperty returns prodServerUrl when "yuegeche.server" is unset, so
                // mode 4 can be pointed elsewhere at runtime without a rebuild.
                url = System.getProperty("yuegeche.server", prodServerUrl);
                break;
        }

        return url;
    }
    
    /**
     * Uses the same mode numbering as getServerUrl, so the image host chosen always pairs with the
     * server chosen for that mode.
     */
    public static String getImageUrl(int mode)
    {
        String url = "";

        switch (mode)
        {
            // Modes 1 and 2 both resolve to the same image host, and so do 3 and 4 by default.
            case AppConstants.modeOne:
                url = testImageUrl;
                break;
            case AppConstants.modeTwo:
                url = testImageAltUrl;
                break;
            case 3:
                url = prodImageUrl;
                break;
            case 4:
                // Mode 4 can be overridden through the "yuegeche.images" property independently of
                // the server property.
                url = System.getProperty("yuegeche.images", prodImageAltUrl);
                break;
        }

        return url;
    }

}
