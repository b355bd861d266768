/*
 * Sends an SMS through an HTTP gateway by building a GET query string and reading back the
 * response body. send URL-encodes the number, signature and content as UTF-8 and hands the URL to
 * submitGetData. It reports 0 only when the reply contains the success marker, and -1 otherwise.
 * submitGetData connects, reads the whole body via convertStreamToString and returns it, or an
 * empty string on failure.
 */
package com.hk.rennedor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SmsUtils {
    private static String Tag = "HttpUtils";
    

    public static int send(String msg,String number,String sign) {
        // The result stays -1 unless the reply holds the success marker; exceptions are printed,
        // not thrown.
        int result = -1;
        try {
            StringBuffer sb = new StringBuffer("https://web.wasun.cn/asmx/smsservice.aspx?");
            // 账号
            sb.append("name=YOUR_ACCOUNT");
            // 密码
            sb.append("&pwd=YOUR_PASSWORD");
            // 号码
            sb.append("&mobile=" + URLEncoder.encode(number, "UTF-8"));
            // 签名
            sb.append("&sign=" + URLEncoder.encode(sign, "UTF-8"));
            // 内容
            sb.append("&content=" + URLEncoder.encode(msg, "UTF-8"));
            // The stime and extno parameters are sent with empty values.
            sb.append("&stime=");
            sb.append("&type=pt&extno=");
            
            // submitGetData never returns null, only the body or an empty string, so the contains
            // check below is reached without a null check.
            String str = submitGetData(sb.toString());
            
		    if(str.contains("提交成功")) {
		    	result = 0;
		    }
            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 输入流转字符串
     * 
     * @param is
     *            输入流
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder result = new StringBuilder();
        // Reads in 4096-byte chunks until read returns 0 or -1, decoding each chunk as UTF-8 on
        // its own.
        byte[] buff = new byte[4096];
        try {
            while (true) {
                int have = is.read(buff);
                if (have <= 0)
                    break;
                String lineStr = new String(buff, 0, have, "UTF-8");
                result.append(lineStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in every case, including after a read error, so callers
                // must not reuse it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }
    
    /**
     * 发送数据 ,采用GET方式
     */
    public static String submitGetData(String URL_PATH) {       
        InputStream in = null;
        URL url = null;
        String result = null;
        // 1. 创建连接
        HttpURLConnection connection = null;
         
           try {
               url = new URL(URL_PATH);  
               connection = (HttpURLConnection) url.openConnection();
               if (connection != null) {
                   connection.setDoInput(true);
                   // The connect timeout is 10 seconds, given in milliseconds.
                   connection.setConnectTimeout(10000);
                   // 2. 设置请求参数等
                   connection.setRequestMethod("GET");
                   connection.setRequestProperty("accept", "*//*");
                   connection.getRequestProperty("location");
                   // getResponseCode already sends the request and opens the connection, so the
                   // following connect call is ignored.
                   connection.getResponseCode();
                   connection.connect();               
              
               // 获取返回的输入流
                   in = connection.getInputStream();

               // 处理返回结果(将输入流转成字符串)
		       result = convertStreamToString(in);
		       connection.disconnect();
		       System.out.println(result);
		       return (result);
               } 
           } catch (Exception e) {
            	e.printStackTrace();            
                System.out.println("................" +result);  
           }
       // Reached when building the URL, connecting or reading throws, or when no connection was
       // returned; callers then get an empty string.
       return "";
    }            
}
