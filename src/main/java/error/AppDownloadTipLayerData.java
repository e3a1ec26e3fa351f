package error;

/**
 * What the app download tip layer may show next to the player info. The layer takes it through
 * ZenviNexView.bindTipData but renders from the player info alone for now, so it carries no
 * values yet.
 */
public class AppDownloadTipLayerData {
}
