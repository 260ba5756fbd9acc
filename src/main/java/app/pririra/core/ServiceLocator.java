package app.pririra.core;

public class ServiceLocator {

    private static final ServiceConfig instance = new ServiceConfig(null);

    private ServiceLocator() {}

    public static ServiceConfig getInstance() {
        return instance;
    }


}
