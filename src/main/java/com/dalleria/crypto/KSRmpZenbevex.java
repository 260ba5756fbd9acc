/*
 * Builds a '$'-delimited request body from fixed field strings, the current date and time and a
 * string of millisecond digits. It then wraps the body in a header that carries two decimal length
 * fields and a timestamp, sends the result over a KSNet connection and pulls two values out of the
 * reply. raProcUpdateBill and raProcIssue each run one builder and then sendRAmsg, and the two
 * builders lay out the same fields in the same order. Each build overwrites the timestamp,
 * requestDate and timeDigits fields. Each successful send overwrites refNum and authCode, which
 * getRefNum and getAuthCode then return.
 */
package com.dalleria.crypto;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class KSRmpZenbevex {
    private String timestamp;
    private KSNet connection;
    /**
     * Scratch buffer for the 13 lowest decimal digits of the current time in ms. Each builder
     * refills it, and it is kept between calls.
     */
    private byte[] timeDigits = new byte[13];
    private String requestDate;
    /**
     * Both stay null until sendRAmsg parses a reply, and each later reply replaces them.
     */
    private String refNum = null;
    private String authCode = null;

    private static String mobisignTag = "Mobisign";
    private static String vendorName = "samplevendor";
    private static String productName = "zenbevex";

    /**
     * Empty fields still get their '$' separator, so each one shows up as an empty slot such as
     * '$$' in the body.
     */
    private static String reservedField = "";
    private static String extraField = "";
    private static String address = "부산시 해운대구 우동 샘플타워";
    private static String extraInfo = "";
    private static String userName = "";
    private static String spacer = "";
    private static String serviceId = "";

    private static String channelType  = "internet";

    /**
     * Returns header plus body in one array. The body is built in a fixed 250-byte buffer, so
     * field strings whose total length pushes a write past index 249 make the copy or store throw
     * ArrayIndexOutOfBoundsException.
     */
    public byte[] makeMSGUpdate() {
        int totalSize = 0;
        int offset = 0;
        byte[] strBuffer = new byte[250];
        byte[] strBuffer2 = null;
        byte[] lengthDigits = new byte[4];

        System.arraycopy(channelType.getBytes(), 0, strBuffer, offset, channelType.length());
        offset += channelType.length();
        strBuffer[offset++] = '$';

        // The body timestamp and the header's requestDate come from separate dateParsing calls, so
        // they can differ if a second boundary passes between the two calls.
        timestamp = dateParsing();
        System.arraycopy(timestamp.getBytes(), 0, strBuffer, offset, timestamp.length());
        offset += timestamp.length();
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '1';
        strBuffer[offset++] = '$';

        System.arraycopy(vendorName.getBytes(), 0, strBuffer, offset, vendorName.length());
        offset += vendorName.length();
        strBuffer[offset++] = '$';

        System.arraycopy(productName.getBytes(), 0, strBuffer, offset, productName.length());
        offset += productName.length();
        strBuffer[offset++] = '(';

        System.arraycopy(mobisignTag.getBytes(), 0, strBuffer, offset, mobisignTag.length());
        offset += mobisignTag.length();
        strBuffer[offset++] = ')';

        long os = new Date().getTime();

        // decimal digits of the current time in ms, least significant first
        for (int i = 0; i < 13; i++) {
            // Example: 1234567890123 ms yields '3','2','1','0','9' and so on, ending with '1'; any
            // digit above the thirteenth is dropped.
            int digit = (int) (os % 10L + '0');
            os /= 10L;
            timeDigits[i] = (byte) digit;
        }

        strBuffer[offset++] = '$';
        strBuffer[offset++] = '0';
        strBuffer[offset++] = '4';
        // timeDigits[5] is the sixth-lowest digit of the time, the hundred-thousands place in ms;
        // with the example above it is '8'.
        strBuffer[offset++] = timeDigits[5];

        System.arraycopy(timeDigits, 0, strBuffer, offset, 12);

        offset += spacer.length();
        strBuffer[offset++] = '$';

        // All 13 digits go in reversed order, so this field starts with the units digit of the
        // millisecond count.
        System.arraycopy(timeDigits, 0, strBuffer, offset, timeDigits.length);
        offset += timeDigits.length;
        strBuffer[offset++] = '$';

        strBuffer[offset++] = '0';
        strBuffer[offset++] = '4';
        strBuffer[offset++] = '$';

        System.arraycopy(
                serviceId.getBytes(), 0, strBuffer, offset, serviceId.length());
        offset += serviceId.length();
        strBuffer[offset++] = '$';

        System.arraycopy(userName.getBytes(), 0, strBuffer, offset, userName.length());
        offset += userName.length();
        strBuffer[offset++] = '$';

        System.arraycopy(
                reservedField.getBytes(), 0, strBuffer, offset, reservedField.length());
        offset += reservedField.length();
        strBuffer[offset++] = '$';

        System.arraycopy(extraField.getBytes(), 0, strBuffer, offset, extraField.length());
        offset += extraField.length();
        strBuffer[offset++] = '$';

        strBuffer2 = address.getBytes();
        // Copies exactly the first 20 bytes of the address in the platform default charset,
        // whatever its full length; an encoding that gives fewer than 20 bytes makes arraycopy
        // throw.
        System.arraycopy(strBuffer2, 0, strBuffer, offset, 20);
        offset += 20;
        strBuffer[offset++] = '$';

        System.arraycopy(extraInfo.getBytes(), 0, strBuffer, offset, extraInfo.length());
        offset += extraInfo.length();
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        // The last '$' is stored without advancing offset, so totalSize below is that byte's index
        // and the body copy into the result stops just before it.
        strBuffer[offset] = '$';

        totalSize = offset;

        // header: 4 length digits, "20", date, "0001", 4 body length digits, '$'
        strBuffer2 = new byte[totalSize + 29];
        // The 29 extra bytes match the header (4+2+14+4+4+1) when requestDate has 14 characters.
        // The first field holds the array length minus one: totalSize 150 gives an array of 179
        // and the digits '0178'.
        int check = totalSize + 29 - 1;

        // Digits come out lowest first and are stored reversed below, most significant first. The
        // 250-byte body cap keeps both length values under 10000, so four digits hold them.
        for (int i = 0; i < 4; i++) {
            int digit = check % 10 + '0';
            check /= 10;
            lengthDigits[i] = (byte) digit;
        }

        strBuffer2[0] = lengthDigits[3];
        strBuffer2[1] = lengthDigits[2];
        strBuffer2[2] = lengthDigits[1];
        strBuffer2[3] = lengthDigits[0];
        strBuffer2[4] = '2';
        strBuffer2[5] = '0';

        requestDate = dateParsing();
        System.arraycopy(requestDate.getBytes(), 0, strBuffer2, 6, requestDate.length());
        offset = 6 + requestDate.length();

        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '1';

        // The second length field is the body length alone, '0150' in the example.
        check = totalSize;

        for (int i = 0; i < 4; i++) {
            int digit = check % 10 + '0';
            check /= 10;
            lengthDigits[i] = (byte) digit;
        }

        strBuffer2[offset++] = lengthDigits[3]; // totalsize 생성
        strBuffer2[offset++] = lengthDigits[2];
        strBuffer2[offset++] = lengthDigits[1];
        strBuffer2[offset++] = lengthDigits[0];

        strBuffer2[offset] = '$';
        // The body starts at offset+1, right after the header's '$', which is index 28 for a
        // 14-character date.
        System.arraycopy(strBuffer, 0, strBuffer2, offset + 1, totalSize);

        return strBuffer2;
    }

    /**
     * Produces the same layout as makeMSGUpdate step for step. The only difference is that
     * productName is measured by its encoded byte length rather than its character count, and the
     * two agree for single-byte text.
     */
    public byte[] makeMSGIssue(){
        int totalSize = 0;
        int offset = 0;
        byte[] strBuffer = new byte[250];
        byte[] strBuffer2 = null;
        byte[] lengthDigits = new byte[4];

        System.arraycopy(
                channelType.getBytes(), 0, strBuffer, offset, channelType.length());
        offset += channelType.length();
        strBuffer[offset++] = '$';
        timestamp = dateParsing();
        System.arraycopy(timestamp.getBytes(), 0, strBuffer, offset, timestamp.length());
        offset += timestamp.length();
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '1';
        strBuffer[offset++] = '$';

        System.arraycopy(vendorName.getBytes(), 0, strBuffer, offset, vendorName.length());
        offset += vendorName.length();
        strBuffer[offset++] = '$';

        System.arraycopy(
                productName.getBytes(), 0, strBuffer, offset, productName.getBytes().length);
        offset += productName.getBytes().length;
        strBuffer[offset++] = '(';

        System.arraycopy(mobisignTag.getBytes(), 0, strBuffer, offset, mobisignTag.length());
        offset += mobisignTag.length();
        strBuffer[offset++] = ')';

        long os = new Date().getTime();

        /* decimal digits of the current time in ms, least significant first */
        for (int i = 0; i < 13; i++){
            int digit = (int) (os % 10L + '0');
            os /= 10L;
            timeDigits[i] = (byte) digit;
        }
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '0';
        strBuffer[offset++] = '4';
        strBuffer[offset++] = timeDigits[5];

        System.arraycopy(timeDigits, 0, strBuffer, offset, 12);
        offset += spacer.length();
        strBuffer[offset++] = '$';
        System.arraycopy(timeDigits, 0, strBuffer, offset, timeDigits.length);
        offset += timeDigits.length;
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '0';
        strBuffer[offset++] = '4';
        strBuffer[offset++] = '$';

        System.arraycopy(
                serviceId.getBytes(), 0, strBuffer, offset, serviceId.length());
        offset += serviceId.length();
        strBuffer[offset++] = '$';
        System.arraycopy(userName.getBytes(), 0, strBuffer, offset, userName.length());
        offset += userName.length();
        strBuffer[offset++] = '$';
        System.arraycopy(
                reservedField.getBytes(), 0, strBuffer, offset, reservedField.length());
        offset += reservedField.length();
        strBuffer[offset++] = '$';
        System.arraycopy(extraField.getBytes(), 0, strBuffer, offset, extraField.length());
        offset += extraField.length();
        strBuffer[offset++] = '$';
        strBuffer2 = address.getBytes();
        System.arraycopy(strBuffer2, 0, strBuffer, offset, 20);
        offset += 20;
        strBuffer[offset++] = '$';
        System.arraycopy(extraInfo.getBytes(), 0, strBuffer, offset, extraInfo.length());
        offset += extraInfo.length();
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        strBuffer[offset++] = '$';
        strBuffer[offset] = '$';

        totalSize = offset;

        /* header: 4 length digits, "20", date, "0001", 4 body length digits, '$' */
        strBuffer2 = new byte[totalSize + 29];
        // Same header arithmetic as the update message: the first field is the array length minus
        // one, and the second is the body length.
        int check = totalSize + 29 - 1;

        for (int i = 0; i < 4; i++){
            int digit = check % 10 + '0';
            check /= 10;
            lengthDigits[i] = (byte) digit;
        }
        strBuffer2[0] = lengthDigits[3];
        strBuffer2[1] = lengthDigits[2];
        strBuffer2[2] = lengthDigits[1];
        strBuffer2[3] = lengthDigits[0];
        strBuffer2[4] = '2';
        strBuffer2[5] = '0';

        requestDate = dateParsing();

        System.arraycopy(requestDate.getBytes(), 0, strBuffer2, 6, requestDate.length());
        offset = 6 + requestDate.length();
        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '0';
        strBuffer2[offset++] = '1';
        check = totalSize;

        for (int i = 0; i < 4; i++){
            int digit = check % 10 + '0';
            check /= 10;
            lengthDigits[i] = (byte) digit;
        }

        strBuffer2[offset++] = lengthDigits[3]; // totalsize 생성
        strBuffer2[offset++] = lengthDigits[2];
        strBuffer2[offset++] = lengthDigits[1];
        strBuffer2[offset++] = lengthDigits[0];
        strBuffer2[offset] = '$';
        System.arraycopy(strBuffer, 0, strBuffer2, offset + 1, totalSize);

        return strBuffer2;
    }

    /**
     * Opens a new KSNet connection on each call and writes the whole message. It then reads a
     * reply framed as four ASCII decimal digits that give the length of the rest.
     */
    public void sendRAmsg(byte[] sndBuffer, String ip, int port) throws IOException, Exception {
        byte[] recvBuffer = new byte[4];

        this.connection = new KSNet(ip, port);

        this.connection.write(sndBuffer);

        this.connection.readFully(recvBuffer);

        int responseLength = 0;
        // Any byte outside '0'..'9' aborts with IOException before the body is read; '0123' gives
        // 123.
        for (int i = 0; i < recvBuffer.length; i++) {
            if (recvBuffer[i] < '0' || recvBuffer[i] > '9') {
                throw new IOException("Invalid response length");
            }
            responseLength = responseLength * 10 + (recvBuffer[i] - 48);
        }

        byte[] tempBuffer = new byte[responseLength];
        this.connection.readFully(tempBuffer);
        // String(byte[]) decodes with the platform default charset, so the indexes below count
        // characters, not bytes.
        String data = new String(tempBuffer); // 응답 메시지

        // Each search starts just before the previous '$', so temp3 is the third-last '$'.
        // Example: with the last three '$' at 60, 40 and 20, temp1 is 59, temp2 is 39 and temp3 is
        // 20, so authCode is the 19 characters at 21..39.
        int temp1 = data.lastIndexOf('$')-1;
        int temp2 = data.lastIndexOf('$',temp1)-1;
        int temp3 = data.lastIndexOf('$',temp2);

        // The bound keeps substring's end index within the string, so a shorter reply fails here
        // with IOException rather than with StringIndexOutOfBoundsException.
        if (temp3 + 20 > data.length()) {
            throw new IOException("Invalid response message");
        }
        authCode = data.substring(temp3+1,temp3+20);

        // The '$' before temp3, the fourth-last, opens refNum: if it sits at 11 in the example,
        // refNum is the 8 characters at 12..19.
        int temp4 = data.lastIndexOf('$',temp3 - 1);
        if (temp4 + 9 > data.length()) {
            throw new IOException("Invalid response message");
        }
        refNum = data.substring(temp4+1,temp4+9);

        this.connection.close();
    }

    /**
     * Builds the update message and sends it; on a normal return, getRefNum and getAuthCode hold
     * the values taken from this reply.
     */
    public void raProcUpdateBill(String ip, int port) throws IOException, Exception{
        byte[] msg = this.makeMSGUpdate();
        this.sendRAmsg(msg, ip, port);
    }

    /**
     * Reads year through second from one Calendar in the default time zone, so all parts come from
     * the same instant.
     */
    public String dateParsing(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String sMonth;
        String sDay;
        String sHour;
        String sMinute;
        String sSecond;

        // Values below 10 get whatever decode("") returns placed before their digits. The prefix
        // comes from QRByteDataBean for month, hour and second and from KSPkcs1PrivateKey for day
        // and minute, while values of 10 or more use their plain digits.
        if(month < 10) {
            sMonth = new StringBuilder()
                    .insert(0, QRByteDataBean.decode("")).append(Integer.toString(month)).toString();
        }
        else{
            sMonth = Integer.toString(month);
        }

        if(day < 10){
            sDay = new StringBuilder()
                    .insert(0, KSPkcs1PrivateKey.decode("")).append(Integer.toString(day)).toString();
        }
        else{
            sDay = Integer.toString(day);
        }

        if(hour < 10){
            sHour = new StringBuilder()
                    .insert(0, QRByteDataBean.decode("")).append(Integer.toString(hour)).toString();
        }
        else{
            sHour = Integer.toString(hour);
        }

        if(minute < 10){
            sMinute = new StringBuilder()
                    .insert(0, KSPkcs1PrivateKey.decode("")).append(Integer.toString(minute)).toString();
        }
        else{
            sMinute = Integer.toString(minute);
        }

        if(second < 10){
            sSecond = new StringBuilder()
                    .insert(0, QRByteDataBean.decode("")).append(Integer.toString(second)).toString();
        }
        else{
            sSecond = Integer.toString(second);
        }

        // Joins year, month, day, hour, minute and second with no separators; the length of the
        // result sets where the header's fixed fields fall in the builders.
        StringBuilder strDate = new StringBuilder()
                .insert(0, Integer.toString(year))
                .append(sMonth)
                .append(sDay)
                .append(sHour)
                .append(sMinute)
                .append(sSecond);

        String result = strDate.toString();
        return result;
    }

    /**
     * Same as raProcUpdateBill, but it builds and sends the issue message.
     */
    public void raProcIssue(String ip, int port) throws IOException, Exception{
        byte[] msg = this.makeMSGIssue();
        this.sendRAmsg(msg, ip, port);
    }

    /**
     * Null until a reply has been parsed; after that, the 8 characters that follow the fourth-last
     * '$'.
     */
    public String getRefNum(){
        return this.refNum;
    }

    public String getAuthCode(){
        return this.authCode;
    }


}
