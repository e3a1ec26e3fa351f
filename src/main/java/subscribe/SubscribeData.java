package subscribe;

import java.io.Serializable;

/**
 * The data of a cinema subscribe answer: the subscription's times, the toast to show, the video,
 * and the product, ticket stub and next action when the answer has them.
 */
public class SubscribeData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String beginTime = "";
    public String expireTime = "";
    public String watchEndTime = "";
    public String watchEndTimeFmt = "";
    public String toastString = "";
    public String videoUrl = "";
    public ProductInfo productInfo;
    public StubInfo stubInfo;
    public SubscribeAction action;

    /** The product subscribed to. isOnline is true only for "1". */
    public static class ProductInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String productId = "";
        public String qipuId = "";
        public String gradeId = "";
        public String productName = "";
        public boolean isOnline;
        public String posterUrl = "";
        public String releaseTime = "";
        public String watchEndTime = "";
        public int vodSource;
    }

    /** The ticket stub of a seat-based subscription. */
    public static class StubInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String stubId = "";
        public String seatInfo = "";
    }
}
