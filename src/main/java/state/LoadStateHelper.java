package state;

/**
 * The R8 switch map of a list Resource's status, shared by the list observers: it turns the
 * status the repositories post (app.database.ResultLiveData: 2 success, 3 error; a new Resource
 * starts at 1, loading) into the case numbers the observers switch on: 1 show the data, 2 show the
 * error, 3 show the loader. Any other status gives 0 (no change).
 */
public class LoadStateHelper {

    public static int ordinal(int status) {
        switch (status) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 1:
                return 3;
            default:
                return 0;
        }
    }
}
