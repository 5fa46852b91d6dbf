/*
 * Creates a VoiceSender on the chat's connected socket and runs its blocking send loop on the
 * calling thread, marking the chat as recording first.
 */
package garralio.ramin.baharsound.activities;

import garralio.ramin.baharsound.voice.VoiceSender;

class ChatRecorderStarter implements Runnable
{
    final ActivityChat chat;

    ChatRecorderStarter(ActivityChat activityChat)
    {
        chat = activityChat;
    }

    @Override
    public void run()
    {
        chat.recorder = new VoiceSender(chat.socket);
        chat.recording = true;
        chat.recorder.startSending();
    }
}
