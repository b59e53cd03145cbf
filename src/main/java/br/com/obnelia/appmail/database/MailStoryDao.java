/*
 * Blocking contract for story rows; add hands back a Long id, and only clear, deleteOld and find
 * narrow by channelId, while list takes no channelId at all.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

/**
 * Implemented by MailStoryDao_Impl. Stories are listed and cleared per account and folder.
 */
public interface MailStoryDao {
    Long add(MailStory story);

    void update(MailStory story);

    void remove(MailStory story);

    void clear(String account, String channelId);

    void clearAll();

    void deleteOld(long date, String channelId);

    List<MailStory> find(String account, String folderName, String channelId, int uid);

    List<MailStory> list(String account, String folderName);
}
