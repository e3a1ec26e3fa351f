package callbacks;

import java.util.List;

/**
 * The answer to a request for a list (a page of play records): the items with the reply's extra
 * information, or an error message (null when there is none to show).
 */
public interface ListCallback<T> {

    void onSuccess(List<T> items, String extraInfo);

    void onError(String errorMessage);
}
