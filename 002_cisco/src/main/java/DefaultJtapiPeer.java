/**
 * The JTAPI peer. The preferences window finds its settings and language directory as the class
 * path entry that holds this class (jtprefsFrame.getJTPrefsDefaultPath).
 */
public class DefaultJtapiPeer
{
}
