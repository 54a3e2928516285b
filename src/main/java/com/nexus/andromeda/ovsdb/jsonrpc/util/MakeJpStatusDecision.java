package com.nexus.andromeda.ovsdb.jsonrpc.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class contains "The Matrix" that decides, from the status of the two VPC switches,
 * whether the controllers are up or down.
 * 
 */
public class MakeJpStatusDecision {
    private static Logger log = Logger.getLogger(MakeJpStatusDecision.class);

    // ==========================================
    // ======= All legal values and the like are defined here ===========
    // ==========================================

    /**
     * (Some) possible agreement choices:
     * 
     */
    public enum JpDecisionType {
        NO_DECISION("NO_DECISION"),
        ERROR_OCCURRED("ERROR_OCCURRED"),
        CONTROLLERS_UP("CONTROLLERS_UP"),
        CONTROLLERS_DOWN("CONTROLLERS_DOWN");

        private String value;

        JpDecisionType(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    // These variables+constants define the structure of the big look-up string

    public static final int SLOT_NUMBER_RunningInSwitch = 0;

    public static final int SLOT_NUMBER_LocalNxapiUp = 1;
    public static final int SLOT_NUMBER_LocalConfigRdy = 2;
    public static final int SLOT_NUMBER_LocalRole = 3;

    public static final int SLOT_NUMBER_RemoteNxapiUp = 4;
    public static final int SLOT_NUMBER_RemoteConfigRdy = 5;
    public static final int SLOT_NUMBER_RemoteRole = 6;

    public static final int SLOT_NUMBER_TheDescription = 7;
    public static final int SLOT_NUMBER_TheAnswer = 8;

    public static final int LAST_OVERALL_FIELD = SLOT_NUMBER_TheAnswer;
    public static final int FIRST_QUESTION_FIELD = SLOT_NUMBER_RunningInSwitch;
    public static final int LAST_QUESTION_FIELD = SLOT_NUMBER_RemoteRole;
    /**
     * There are seven question fields (slots 0 to 6). With the description and answer slots,
     * TOTAL_NUM_FIELDS is 9, which is also the size of theAnswers.
     */
    public static final int NUMBER_OF_QUESTION_FIELDS = (LAST_QUESTION_FIELD - FIRST_QUESTION_FIELD) + 1;
    public static final int TOTAL_NUM_FIELDS = NUMBER_OF_QUESTION_FIELDS + 2; // Answers and Description
    public static final int TOTAL_NUM_FIELDS_FROM_THE_SPLIT = TOTAL_NUM_FIELDS + 1; // Need to add 1 for the SINGLE
                                                                                    // element that appears before the
                                                                                    // FIRST field separator.

    public static final String DO_NOTHING = "";
    public static final String DEFAULT_NO_MATCH_FOUND_ANSWER = DO_NOTHING;
    public static final String DEFAULT_NO_MATCH_DESCRIPTION = "Not found/Do nothing!";

    /**
     * Start and end markers are both "@", so consecutive Matrix lines join as "...@@...". Each
     * line keeps its own delimiters, and a key framed by "@" can only match one whole line.
     */
    public static final String START_OF_LINE = "@";
    public static final String FIELD_SEP = "|";
    public static final String ESCAPED_FIELD_SEP = "\\|";
    public static final String END_OF_LINE = "@";

    private static final String CONTAINER_FLAG = "CONT";
    private static final String REMOTE_FLAG = "REMO";
    /**
     * Every answer cell in The Matrix is exactly four characters, which is why every flag below is
     * four letters long.
     */
    private static final String WILDCARD = ".{4}";
    /**
     * Excludes the separator so the description slot cannot run into the next field.
     */
    private static final String DESCRIPTION_WILDCARD = "[^\\" + FIELD_SEP + "]*"; // i.e., any # of chars that is not a
                                                                                 // FIELD_SEP
    private static final String SWITCH_IN_PRIMARY = "PRIM";
    private static final String SWITCH_IN_SECONDARY = "SECO";
    private static final String SWITCH_IN_OTHER_ROLE = "OTHR";
    private static final String UP_DOWN_IS_UP = "UPUP";
    private static final String UP_DOWN_IS_DOWN = "DOWN";
    private static final String TRUE_FLAG = "TRUE";
    private static final String FALSE_FLAG = "FALS";
    private static final String DESCRIPTION_FOR_THE_MATCH_ALL_RULE = "999";

    // ==========================================

    /**
     * Container of the list of potential answers (is 1 per question) to use for searching The Matrix Each answer can
     * be: **** (meaning a wildcard) or TRUE, FALS, PRIM, SECO, etc.
     */
    private String[] theAnswers = new String[TOTAL_NUM_FIELDS];

    /**
     * Information needed to create the "answers"
     */
    private SwitchVpcStatus switch1Status = null; // Same status as Switch #1, i.e., on THIS side of the VPC
    private SwitchVpcStatus switch2Status = null; // Same status as Switch #2, i.e., on the OTHER side of the VPC
    private boolean runningInSwitch = false;

    /**
     * The decision, and information around the decision.
     */
    private boolean decisionHasBeenMade = false;
    private JpDecisionType theDecision = JpDecisionType.NO_DECISION;
    private String theAnswerField = null;
    private List<SearchResults> listOfMatches = new ArrayList<SearchResults>();

    /**
     * Will return a regex group which accepts either the given value or the **** wildcard for that field.
     */
    private String wildcardOrValue(String s) {
        // Example: "TRUE" gives (TRUE|\*\*\*\*), which matches either the literal value or a ****
        // cell in The Matrix. The vertical bar here is regex alternation, not a field separator.
        return ("(" + s + "|\\*\\*\\*\\*)");
    }

    /**
     * Build the "answers".
     */
    private void buildUpTheAnswers() {
        String s1 = "";
        String s2 = "";

        if (runningInSwitch) {
            s1 = CONTAINER_FLAG;
        } else {
            s1 = REMOTE_FLAG;
        }
        theAnswers[SLOT_NUMBER_RunningInSwitch] = this.wildcardOrValue(s1);

        // NXAPI counts as TRUE only when the web socket is also connected. If either one is down,
        // the answer is FALS.
        if (switch1Status.isNxapiUp()) {
            if (switch1Status.isWebSocketConnected()) {
                log.trace("SW1: Using NXAPI = true because BOTH NXAPI and WEBSOCKET are TRUE!");
                s1 = TRUE_FLAG;
            } else {
                log.trace("SW1: Using NXAPI = false because NXAPI=TRUE and WEBSOCKET=FALSE!");
                s1 = FALSE_FLAG;
            }
        } else {
            log.trace("SW1: Using NXAPI = false because NXAPI=FALSE");
            s1 = FALSE_FLAG;
        }

        theAnswers[SLOT_NUMBER_LocalNxapiUp] = this.wildcardOrValue(s1);

        if (switch1Status.isConfigReady()) {
            s1 = TRUE_FLAG;
        } else {
            s1 = FALSE_FLAG;
        }
        theAnswers[SLOT_NUMBER_LocalConfigRdy] = this.wildcardOrValue(s1);

        // A null role string would throw here. Only "master" and "slave", in any case, map to PRIM
        // and SECO; anything else becomes OTHR.
        s2 = switch1Status.getSwitchRoleAsString();
        if (s2.equalsIgnoreCase("master")) {
            s1 = SWITCH_IN_PRIMARY;
        } else if (s2.equalsIgnoreCase("slave")) {
            s1 = SWITCH_IN_SECONDARY;
        } else {
            s1 = SWITCH_IN_OTHER_ROLE;
        }

        theAnswers[SLOT_NUMBER_LocalRole] = this.wildcardOrValue(s1);
        // Now for switch #2

        if (switch2Status.isNxapiUp()) {
            if (switch2Status.isWebSocketConnected()) {
                log.trace("SW2: Using NXAPI = true because BOTH NXAPI and WEBSOCKET are TRUE!");
                s1 = TRUE_FLAG;
            } else {
                log.trace("SW2: Using NXAPI = false because NXAPI=TRUE and WEBSOCKET=FALSE!");
                s1 = FALSE_FLAG;
            }
        } else {
            log.trace("SW2: Using NXAPI = false because NXAPI=FALSE");
            s1 = FALSE_FLAG;
        }

        theAnswers[SLOT_NUMBER_RemoteNxapiUp] = this.wildcardOrValue(s1);

        if (switch2Status.isConfigReady()) {
            s1 = TRUE_FLAG;
        } else {
            s1 = FALSE_FLAG;
        }
        theAnswers[SLOT_NUMBER_RemoteConfigRdy] = this.wildcardOrValue(s1);

        s2 = switch2Status.getSwitchRoleAsString();
        if (s2.equalsIgnoreCase("master")) {
            s1 = SWITCH_IN_PRIMARY;
        } else if (s2.equalsIgnoreCase("slave")) {
            s1 = SWITCH_IN_SECONDARY;
        } else {
            s1 = SWITCH_IN_OTHER_ROLE;
        }

        theAnswers[SLOT_NUMBER_RemoteRole] = this.wildcardOrValue(s1);

        // Now for the answer field and description field

        theAnswers[SLOT_NUMBER_TheDescription] = DESCRIPTION_WILDCARD;

        theAnswers[SLOT_NUMBER_TheAnswer] = WILDCARD;

        return;
    }

    /**
     * Build a Search String from the "answers".
     */
    private String buildSearchStringFromAnswers() {
        // Example key: @(REMO|\*\*\*\*)\|(TRUE|\*\*\*\*)\| ... \|[^\|]*\|.{4}@
        StringBuilder sb = new StringBuilder();

        sb.append(START_OF_LINE);
        for (int c = FIRST_QUESTION_FIELD; c <= LAST_OVERALL_FIELD; c++) {

            sb.append(theAnswers[c]);

            if (c != LAST_OVERALL_FIELD) {
                // NOT the last search term/answer; need to add the field separator
                sb.append(ESCAPED_FIELD_SEP); // need to escape the field separator because it
                // gets used in the regular expression/search string
            }
        }
        sb.append(END_OF_LINE);

        log.trace("Search String >" + sb.toString() + "<");
        return sb.toString();
    }

    /**
     * Constructor, gets the status of the two switches and whether this runs inside the switch
     * 
     * @param sw1Status
     * @param sw2Status
     * @param isRunningInSwitch
     */
    public MakeJpStatusDecision(SwitchVpcStatus sw1Status, SwitchVpcStatus sw2Status, boolean isRunningInSwitch) {
        switch1Status = sw1Status;
        switch2Status = sw2Status;
        runningInSwitch = isRunningInSwitch;

        decisionHasBeenMade = false;

    }

    /**
     * Will do the search for the specific "2VPC" state of this call, and return whether the matches agree
     * 
     */
    private boolean doTheSearchAndSeeIfResultsAreConsistent() {
        this.buildUpTheAnswers();
        String key = this.buildSearchStringFromAnswers();
        log.trace("Built key >" + key + "<");

        this.lookupKeyAndGetResults(key);

        boolean aok = analyzeDecisions();
        return aok;
    }

    /**
     * 
     * The Matrix is here! 999|DOWN will always be the last answer and I am expecting/requiring that it always be
     * present
     * 
     */
    public void makeDecision() {
        // listOfMatches and theAnswerField are never reset, so a second run would add to the old
        // matches. The flag makes each object usable for one decision only.
        if (true == decisionHasBeenMade) {
            log.warn("makeDecision: Has been called when Decision flag HAS ALREADY BEEN SET!!");
            return;
        }

        this.initializeAnswer();

        boolean aok = this.doTheSearchAndSeeIfResultsAreConsistent();
        int numMatches = listOfMatches.size();

        if (!aok) {
            // See if we can still just pick one ..
            if (0 == numMatches) {
                // NO matches ..
                log.error("NO matches; this should NOT happen!!");
            } else {
                // Multiple matches with different answers; go with the first one by position
                Collections.sort(listOfMatches);

                if (numMatches > 2) {
                    this.logAllMatches(listOfMatches, "All possible matches (after sort)");
                }
                SearchResults thisResult = listOfMatches.get(0);
                theAnswerField = thisResult.getTheAnswer();
                String theDescription = thisResult.getTheDescription();
                log.debug("Going with the FIRST answer and that = " + theAnswerField + " from Description = "
                        + theDescription);
                aok = true;
            }
        }

        if (!aok) {
            theDecision = JpDecisionType.ERROR_OCCURRED;

            if (0 == numMatches) {
                log.warn("ERROR:  No matches were found!!!");
            } else {
                // Multiple matches!!??
                log.warn("ERROR: MULT (i.e., " + numMatches + ") MATCHES were found with DIFFERENT ANSWERS !!!!");
            }
            log.warn("SwitchVpcStatus 1 = " + switch1Status.toString());
            log.warn("SwitchVpcStatus 2 = " + switch2Status.toString());

        } else {
            // When all matches agreed, theAnswerField still holds the answer of the last match
            // seen in lookupKeyAndGetResults, which equals every other answer.
            if (theAnswerField.equalsIgnoreCase(UP_DOWN_IS_UP)) {
                theDecision = JpDecisionType.CONTROLLERS_UP;

            } else if (theAnswerField.equalsIgnoreCase(UP_DOWN_IS_DOWN)) {
                theDecision = JpDecisionType.CONTROLLERS_DOWN;

            } else {
                log.warn("ERROR: AnswerField is NEITHER UP nor DOWN !!!?? Value =>" + theAnswerField + "<");
                theDecision = JpDecisionType.ERROR_OCCURRED;
            }
        }
        if (log.isInfoEnabled()) {
            log.info("The answer from The Matrix = " + theDecision.toString());
        }

        decisionHasBeenMade = true;
    }

    /**
     * Skips all work unless debug logging is on.
     */
    private void logAllMatches(List<SearchResults> matches, String message) {
        if (!log.isDebugEnabled()) {
            // Not interested in neither the overhead of the building the message nor the log message itself
            return;
        }

        int thisCounter = 0;

        log.debug("--------- " + message + " ---------------");

        Iterator<SearchResults> iterator = matches.iterator();
        while (iterator.hasNext()) {
            SearchResults thisResult = iterator.next();
            String thisDescription = thisResult.getTheDescription();
            String thisAnswer = thisResult.getTheAnswer();
            int thisPos = thisResult.getThePosition();

            String lineToOutput = "Match #" + ++thisCounter + " : " + thisDescription + ", " + thisAnswer + ", Pos = "
                    + thisPos;

            log.debug(lineToOutput);
        }
    }

    public JpDecisionType getDecision() {
        // Calling this before makeDecision also resets the stored decision to NO_DECISION.
        if (!decisionHasBeenMade) {
            log.warn("ERROR:  Decision has not been made !!!!");
            theDecision = JpDecisionType.NO_DECISION;
        }

        return theDecision;
    }

    public List<SearchResults> getListOfAllMatchedDescriptions() {
        if (!decisionHasBeenMade) {
            log.warn("ERROR:  Decision has not been made !!!!");
        }

        return listOfMatches;
    }

    /**
     * 
     * @return Empty-string means something went wrong, i.e., this should NOT happen and you should call
     *         "getListOfAllMatchedDescriptions" to see all of the results
     */
    public String getSingleMatchingDescription() {
        String retval = "";

        if (!decisionHasBeenMade) {
            log.warn("ERROR:  Decision has not been made !!!!");

        } else if (theDecision == JpDecisionType.ERROR_OCCURRED) {
            log.warn("Error occurred: Either no matches or > 1 matches that differ!");
            retval = "";
        } else {
            // find() returns matches in ascending position, so index 0 is the earliest Matrix line
            // whether or not the list was sorted.
            SearchResults results = listOfMatches.get(0);
            retval = results.getTheDescription();

        }
        return retval;
    }

    public class SearchResults implements Comparable<SearchResults> {
        String theDescription = "";
        String theAnswer = "";
        int thePosition;

        public SearchResults(String description, String answer, int position) {
            this.theDescription = description;
            this.theAnswer = answer;
            this.thePosition = position;

            // Positions are never negative, which keeps the subtraction in compareTo from
            // overflowing.
            if (position < 0) {
                throw new IllegalArgumentException("Position cannot be < 0 !!");
            }
        }

        public String getTheDescription() {
            return theDescription;
        }

        public void setTheDescription(String theDescription) {
            this.theDescription = theDescription;
        }

        public String getTheAnswer() {
            return theAnswer;
        }

        public void setTheAnswer(String theAnswer) {
            this.theAnswer = theAnswer;
        }

        public int getThePosition() {
            return thePosition;
        }

        public void setThePosition(int thePosition) {
            this.thePosition = thePosition;
        }

        @Override
        public int compareTo(MakeJpStatusDecision.SearchResults arg0) {
            // Ascending order by position
            if (null == arg0) {
                // A null argument compares as equal rather than throwing.
                return 0;
            }
            return (this.getThePosition() - arg0.getThePosition());
        }
    } // SearchResults

    /**
     * lookupKeyAndGetResults collects every line of The Matrix that matches the key
     * 
     */
    private void lookupKeyAndGetResults(String theKey) {
        String TheMatrix;
        String theLine = "";
        String thisDescription;
        String[] fields;

        Pattern pattern = Pattern.compile(theKey);

        // Lines are tried in order. The 999 catch-all must stay present and last, so that every
        // key has at least one match and every specific line comes before it. Line order decides
        // which answer wins when matches disagree.
        TheMatrix =
        START_OF_LINE + "REMO|TRUE|TRUE|****|****|****|****|001|UPUP" + END_OF_LINE
                + START_OF_LINE + "REMO|****|****|****|TRUE|TRUE|****|002|UPUP" + END_OF_LINE
                + START_OF_LINE + "REMO|TRUE|FALS|****|FALS|****|****|003|DOWN" + END_OF_LINE
                + START_OF_LINE + "REMO|FALS|****|****|TRUE|FALS|****|004|DOWN" + END_OF_LINE
                + START_OF_LINE + "REMO|FALS|****|****|FALS|****|****|005|DOWN" + END_OF_LINE
                + START_OF_LINE + "CONT|FALS|****|****|****|****|****|101|DOWN" + END_OF_LINE
                + START_OF_LINE + "CONT|TRUE|FALS|****|****|****|****|102|DOWN" + END_OF_LINE
                + START_OF_LINE + "CONT|TRUE|****|PRIM|TRUE|****|PRIM|103|DOWN" + END_OF_LINE
                + START_OF_LINE + "CONT|TRUE|TRUE|PRIM|TRUE|****|****|104|UPUP" + END_OF_LINE
                + START_OF_LINE + "CONT|TRUE|TRUE|PRIM|FALS|****|****|105|UPUP" + END_OF_LINE

                + START_OF_LINE + "****|****|****|****|****|****|****|"
                + DESCRIPTION_FOR_THE_MATCH_ALL_RULE + FIELD_SEP + UP_DOWN_IS_DOWN + END_OF_LINE;

        Matcher matcher = pattern.matcher(TheMatrix);

        int numMatches = 0;
        while (matcher.find()) {
            theLine = TheMatrix.substring(matcher.start(), matcher.end());

            numMatches++;

            // Splitting "@REMO|...|001|UPUP@" gives nine fields. The first keeps the leading "@"
            // and the last is "UPUP@", hence the four-character substring for the answer.
            fields = theLine.split(ESCAPED_FIELD_SEP);
            thisDescription = fields[SLOT_NUMBER_TheDescription];
            theAnswerField = fields[SLOT_NUMBER_TheAnswer].substring(0, FALSE_FLAG.length());

            if (log.isDebugEnabled()) { // To save the overhead when this is not set
                log.debug("Match #" + numMatches + " LINE            = >" + theLine + " < =");
                log.debug("Case Number = " + thisDescription + ", Answer  = " + theAnswerField + " at index = "
                        + matcher.start());
            }

            // It will be the responsibility of the caller to figure out if multiples are OK!
            SearchResults thisResult = new SearchResults(thisDescription, theAnswerField, matcher.start());
            listOfMatches.add(thisResult);
        }
    }

    /**
     * analyzeDecisions does what it says it does. If there is exactly one match, it is ready to be used so the answer
     * is returned asap. If more than one match, if all the decisions are the same they can be used
     * 
     * @return true if there is at least one match and all matches have the same answer
     */
    private boolean analyzeDecisions() {
        // True for exactly one match, or for several matches whose answers agree ignoring case.
        // False when there are no matches.
        boolean retval = true;
        int num = listOfMatches.size();

        if (num == 0) {
            // No matches!!
            log.trace("# matches == 0 .. bad");
            retval = false;
        } else if (num == 1) {
            // We are good!
            retval = true;
        } else {
            // Requires multiple passes .. get the answer from the FIRST one then loop through the rest
            SearchResults theResult = listOfMatches.get(0);
            String firstAnswer = theResult.getTheAnswer();

            Iterator<SearchResults> iterator = listOfMatches.iterator();

            while (iterator.hasNext()) {
                SearchResults thisPair = iterator.next();
                String thisAnswer = thisPair.getTheAnswer();

                if (!thisAnswer.equalsIgnoreCase(firstAnswer)) {
                    retval = false;
                }
            }
        }

        return retval;
    }

    /**
     * Makes all the answers blank--when building up the answers "on the fly", this makes sure that the answers are
     * "clear" beforehand.
     * 
     * 
     */
    private void initializeAnswer() {
        // Sets every slot, including description and answer, to the empty string before they are
        // rebuilt.
        for (int c = 0; c < theAnswers.length; c++) {
            this.theAnswers[c] = DO_NOTHING;
        }

        return;
    }
}
