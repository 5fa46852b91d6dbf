/*
 * Replies to a voice request by sending a NamedStringPacket that carries the requester's name on a
 * new SendThread. The packet carries code 109 on accept and 110 on decline.
 */
package garralio.ramin.baharsound.ui;

import garralio.ramin.baharsound.chat.message.NameMessage;
import garralio.ramin.baharsound.packet.NamedStringPacket;
import garralio.ramin.baharsound.connection.SendThread;

final class VoiceRequestResponder implements VoiceRequestListener {
final NameMessage request;

VoiceRequestResponder(NameMessage request)
{
    this.request = request;
}

@Override
public void onAccept()
{
    // A new SendThread is started for each answer, with its packet set before start.
    SendThread sendThread = new SendThread();
    sendThread.setPacket(new NamedStringPacket(request.getName(), (short)109));
    sendThread.start();
}

@Override
public void onDecline()
{
    SendThread sendThread = new SendThread();
    sendThread.setPacket(new NamedStringPacket(request.getName(), (short)110));
    sendThread.start();
}
}
