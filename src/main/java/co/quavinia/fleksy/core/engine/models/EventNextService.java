package co.quavinia.fleksy.core.engine.models;

/**
 * A service the engine suggests for the current context: the search term for each service that
 * applies, with the text to show and the data that triggered it.
 */
public class EventNextService {
    public NextService nextService;
    public String displayText;
    public String triggerData;

    public static class NextService {
        /**
         * Fields start null; only a service that has been set carries a term.
         */
        public Service media;
        public Service skyscanner;
        public Service yelp;
    }

    public static class Service {
        public String term;
    }
}
