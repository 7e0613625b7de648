/*
 * Reads the kernel's ARP table from /proc and logs each raw line. For each row that is long enough
 * and is not the header, it cuts the IP, flags and hardware address out of fixed column positions
 * and logs them. An error on one row skips only that row. Any other error ends the read without a
 * message.
 */
package app.util2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class ArpReader {
    /**
     * 读取系统的arp表，提取ip与mac的对应关系
     */
    public static void readArpTable() {

        try {
            //arp表的存储文件，在Linux内核中。
            BufferedReader bufferedReader = new BufferedReader(new FileReader(
                "/proc/net/" + "arp"));
            String lineStr;
            while ((lineStr = bufferedReader.readLine()) != null) {
                //每行数据格式：
                //IP address       HW type     Flags       HW address            Mask     Device
                //192.168.9.164    0x1         0x0         00:00:00:00:00:00     *        wlan0
                Log.e("scanner",lineStr.toString());
                try {
                    String line = lineStr.trim();
                    // 跳过表头和过短的行
                    if (line.length() < 63 || line.toUpperCase(Locale.US).contains("IP")) {
                        continue;
                    }
                    // 按固定列位置截取
                    String ip = line.substring(0, 17).trim();
                    String mark = line.substring(29, 32).trim();
                    String mac = line.substring(41, 63).trim();

                    // 跳过未解析出MAC地址的条目
                    if (mac.contains("00:00:00:00:00:00")) {
                        continue;
                    }
                    Log.e("scanner",  "readArp: mac= " +mac + " ; ip= " + ip +" ;flag= "+mark);
                } catch (Exception e) {
                }

            }
            bufferedReader.close();
        } catch (Exception e) {
        }
    }
}
