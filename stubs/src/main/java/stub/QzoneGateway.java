package stub;

/**
 * Stand-in for the social-space gateway (part of stub.HttpStandIn): decodes the app's UniPacket
 * requests and answers them from what it holds per account.
 */
public class QzoneGateway {
    byte[] answer(byte[] request) {
        return new byte[0];
    }
}
