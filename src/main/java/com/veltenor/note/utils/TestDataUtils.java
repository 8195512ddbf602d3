/*
 * Fills the local database on a background thread with 1000 records and then 1000 chat log entries
 * for the current user, each with a matching insert binlog. For each batch, the objects and their
 * binlogs are first built in memory and then saved in two bulk calls, the data before its binlogs.
 * The thread reports only through log lines, so the caller gets no completion signal.
 */
package com.veltenor.note.utils;

import android.util.Log;

import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;

import java.util.ArrayList;
import java.util.List;

public class TestDataUtils {

    public static void insertTestData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Records and binlogs are built side by side, so the entry at index n in logs
                // belongs to the record at index n.
                List<Record> records = new ArrayList<>();
                List<BinLog> logs = new ArrayList<>();
                for(int i=0;i<1000;i++){
                    Record record = new Record();
                    record.user_id=UserSession.getUserId();
                    // Each record gets a fresh uuid and create_time from the clock; every other
                    // field is a fixed sample value.
                    record.uuid=IdUtils.generateUuid();
                    record.record_money= "100";
                    record.record_type= "1";
                    record.category_id= 9;
                    record.account_id= "1531903309623";
                    record.flow= 1;
                    record.income= 1;
                    record.content= "记账备注里面分别输入即可获取到相应格式的数据测试用";
                    record.image= "https://cdn.notes.example/record/1581/c5ca181757a948549d1e7d5ae432a8e61574166443455.jpeg";
                    record.img_width= "1080";
                    record.img_height= "1920";
                    record.setCreate_time(System.currentTimeMillis());
                    record.ctime=1574166451;
                    record.mtime=1574166451;
                    record.rtime= 1574166451;
                    record.account_exchange_rate= 1d;
                    record.rate= 1d;
                    record.account_money= 100d;
                    record.rate_money= 100d;
                    record.account_currency= "CNY";
                    record.rate_currency= "CNY";
                    records.add(record);
                    // The binlog is built from the fully filled record, so every field above must
                    // be set before this call.
                    logs.add(ManagerHolder.getBinLogRepository().createRecordBinLog(record, "insert"));
                }
                // The records are written before their binlogs.
                ManagerHolder.getRecordRepository().insertOrReplaceRecords(records);
                ManagerHolder.getBinLogRepository().saveBinLogs(logs);
                Log.i("TestUtil"," add record finish");
                // A new list keeps the chat log binlogs apart, so the record binlogs are not saved
                // a second time.
                logs = new ArrayList<>();

                List<ChatLog> chatLogs = new ArrayList<>();

                for(int i=0;i<1000;i++){
                    ChatLog chatLog = new ChatLog();
                    chatLog.chat_uuid=Long.valueOf(IdUtils.generateUuid());
                    chatLog.setShow_page(1);
                    // batch_id and reply_content_id come from the loop index, so the entries
                    // differ in them; e.g. the tenth entry gets "9" and 9.
                    chatLog.setBatch_id(i+"");
                    chatLog.setReply_star_id(31);
                    chatLog.setReply_content_id(i);
                    chatLog.uuid=IdUtils.generateUuid();
                    chatLog.user_id=UserSession.getUserId();
                    chatLog.role_id=3;
                    chatLog.type= "image";
                    chatLog.value="{\"img_src\":\"https:\\/\\/cdn.notes.example\\/emoji\\/288\\/2881558321452083.jpeg\",\"width\":4032,\"height\":3024,\"type\":\"image\"}";
                    // ctime and mtime are in seconds, while create_time is in milliseconds.
                    chatLog.ctime=System.currentTimeMillis()/1000;
                    chatLog.mtime=System.currentTimeMillis()/1000;
                    chatLog.setCreate_time(System.currentTimeMillis());
                    chatLogs.add(chatLog);
                    // Each chat entry gets a reply record insert binlog, and its id is logged.
                    BinLog binLog = ManagerHolder.getBinLogRepository().createReplyRecordBinLog(chatLog,"insert");
                    logs.add(binLog);
                    LogUtils.d("TestUtil","binLog_id："+binLog.binlog_id);
                }
                // Chat logs are saved before their binlogs, in the same order as the record batch.
                ManagerHolder.getChatLogRepository().saveChatLogsRx(chatLogs);
                ManagerHolder.getBinLogRepository().saveBinLogs(logs);
                Log.i("TestUtil"," add chatlog finish");

            }
        }).start();
    }
}
