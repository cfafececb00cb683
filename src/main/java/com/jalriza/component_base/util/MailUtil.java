/*
 * Sends a plain-text email with file attachments over SMTP with SSL, using fixed sender
 * credentials and server settings held in constants. sendEmail sets the session properties,
 * connects the transport, then builds a multipart message of one text part plus one part per
 * existing attachment file and sends it. The finally block closes the transport, and any failure
 * is reported through ErrorReporter and gives false.
 */
package com.jalriza.component_base.util;

import com.sun.mail.util.MailSSLSocketFactory;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.BodyPart;

public class MailUtil {

    public static final String FROM_USER = "systemnotice@company.example";
    public static final String FROM_PASSWD = "YOUR_MAIL_PASSWORD";
    public static final String SERVER = "fastsmtp.qiye.163.com";
    public static final String PORT = "465";

    /**
     * 发送电子邮件
     *
     * @param to          发送到
     * @param subject     标题
     * @param text        邮件内容
     * @param attachments 附件列表 绝对路径
     * @return 是否成功
     */
    public boolean sendEmail(String to, String subject, String text, List<String> attachments, MailOptions options) {
        Properties props = new Properties();
        Transport transport = null;
        try {
            MailSSLSocketFactory sf = new MailSSLSocketFactory();
            // SSL is used on the connection from the start, with the socket factory passed in
            // through the properties.
            props.put("mail.smtp.ssl.enable", "true");
            props.put("mail.smtp.ssl.socketFactory", sf);
            props.put("mail.smtp.host", SERVER);
            props.put("mail.smtp.port", PORT);
            props.put("mail.smtp.auth", "true");
            // getDefaultInstance hands back the one process-wide default session, so a later call
            // keeps the properties from the first call.
            Session session = Session.getDefaultInstance(props, null);
            javax.mail.internet.MimeMessage msg = new javax.mail.internet.MimeMessage(session);
            transport = session.getTransport("smtp");
            // The transport connects before the message is built, so an authentication failure
            // returns false before any content work is done.
            transport.connect(SERVER, FROM_USER, FROM_PASSWD);
            msg.setSentDate(new Date());
            javax.mail.internet.InternetAddress fromAddress = new javax.mail.internet.InternetAddress(FROM_USER);
            msg.setFrom(fromAddress);
            javax.mail.internet.InternetAddress[] toAddress = new javax.mail.internet.InternetAddress[]{new javax.mail.internet.InternetAddress(to)};
            // 设置收件人
            msg.setRecipients(javax.mail.Message.RecipientType.TO, toAddress);
            msg.setSubject(subject, "UTF-8");
            javax.mail.internet.MimeMultipart mp = new javax.mail.internet.MimeMultipart();
            // 设置邮件文本内容
            BodyPart mbp1 = new javax.mail.internet.MimeBodyPart();
            mbp1.setText(text);
            mp.addBodyPart(mbp1);

            // 添加邮件附件
            for (int i = 0; i < attachments.size(); i++) {
                // The list must be non-null; entries whose file does not exist are skipped without
                // error.
                String attchment = attachments.get(i);
                File f = new File(attchment);
                if (f.exists()) {
                    javax.activation.FileDataSource fds = new javax.activation.FileDataSource(attchment);
                    BodyPart mbp2 = new javax.mail.internet.MimeBodyPart();
                    mbp2.setDataHandler(new javax.activation.DataHandler(fds));
                    // The file name is MIME-encoded as UTF-8 so that non-ASCII names survive in
                    // the header.
                    mbp2.setFileName(javax.mail.internet.MimeUtility.encodeText(fds.getName(), "utf-8", null));
                    mp.addBodyPart(mbp2);
                }
            }

            msg.setContent(mp);
            // saveChanges fills in headers such as the content type from the multipart body before
            // sending.
            msg.saveChanges();
            transport.sendMessage(msg, msg.getAllRecipients());
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        } finally {
            if (transport != null) {
                try {
                    transport.close();
                } catch (javax.mail.MessagingException ignored) {
                }
            }
        }
    }

    public interface MailOptions {
    }
}
