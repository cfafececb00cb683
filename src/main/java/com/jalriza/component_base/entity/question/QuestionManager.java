package com.jalriza.component_base.entity.question;

import android.text.TextUtils;

import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State of one professional-certification attempt, shared by the certification screens:
 * the question banks (asset QuestionBank.json, a JSON array of Category), the chosen service
 * categories (ServiceType labels), the drawn exam with the answers given, its score, the invoice
 * choice, the certification being extended and the priced technical-support sewage categories.
 */
public class QuestionManager {

    /**
     * Number of questions in an exam; the assessment screen shows this many pages.
     */
    private static final int EXAM_SIZE = 10;
    /**
     * Lowest score (out of 100) that passes.
     */
    private static final int PASSING_SCORE = 70;
    private static final String[] OPTIONS = {"A", "B", "C", "D"};

    private static QuestionManager instance;

    private List<Category> questionBanks;
    private List<String> baseCategories = new ArrayList<>();
    private List<String> additionCategories = new ArrayList<>();
    private List<Question> questions = new ArrayList<>();
    private int score;
    private String invoicing;
    private ProfessionalCertification professionalCertification;
    private List<CustomCityData> selectedList = new ArrayList<>();

    private QuestionManager() {
    }

    public static synchronized QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    /**
     * Forgets everything: banks, categories, exam, score, invoice choice, certification and
     * selected sewage categories.
     */
    public void reset() {
        questionBanks = null;
        baseCategories = new ArrayList<>();
        additionCategories = new ArrayList<>();
        questions = new ArrayList<>();
        score = 0;
        invoicing = null;
        professionalCertification = null;
        selectedList = new ArrayList<>();
    }

    public void initQuestionBanks(List<Category> banks) {
        questionBanks = banks == null ? null : new ArrayList<>(banks);
    }

    /**
     * The loaded banks, or null before initQuestionBanks.
     */
    public List<Category> getQuestionBanks() {
        return questionBanks;
    }

    /**
     * Draws a new exam of up to EXAM_SIZE questions from the banks whose name is one of the
     * addition categories (compared ignoring case). Questions are shuffled within each bank and
     * taken from the banks in turn, so every chosen category is covered. The drawn questions are
     * fresh copies without an answer; an earlier exam is dropped.
     */
    public void getRandomQuestionsWithCategorys() {
        List<List<Question>> pools = new ArrayList<>();
        if (questionBanks != null) {
            for (Category category : questionBanks) {
                if (category == null || category.questions == null || category.questions.isEmpty()
                        || !containsIgnoreCase(additionCategories, category.name)) {
                    continue;
                }
                List<Question> pool = new ArrayList<>(category.questions);
                pool.removeAll(Collections.singleton(null));
                Collections.shuffle(pool);
                pools.add(pool);
            }
        }
        List<Question> drawn = new ArrayList<>();
        boolean tookAny = true;
        for (int round = 0; drawn.size() < EXAM_SIZE && tookAny; round++) {
            tookAny = false;
            for (List<Question> pool : pools) {
                if (drawn.size() >= EXAM_SIZE) {
                    break;
                }
                if (round < pool.size()) {
                    drawn.add(pool.get(round).copy());
                    tookAny = true;
                }
            }
        }
        Collections.shuffle(drawn);
        questions = drawn;
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        if (list == null || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list) {
            if (value.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The exam question at a 1-based index, or null when there is none.
     */
    public Question getQuestionByIndex(int index) {
        if (index < 1 || index > questions.size()) {
            return null;
        }
        return questions.get(index - 1);
    }

    /**
     * Records the answer to the question at a 1-based index: 1..4 for A..D, anything else clears
     * the answer.
     */
    public void selectIndex(int index, int answerIndex) {
        Question question = getQuestionByIndex(index);
        if (question == null) {
            return;
        }
        question.select = answerIndex >= 1 && answerIndex <= OPTIONS.length ? OPTIONS[answerIndex - 1] : "";
    }

    /**
     * Scores the exam out of 100: the share of questions whose answer matches, rounded. An exam
     * without questions scores 0.
     */
    public void score() {
        if (questions.isEmpty()) {
            score = 0;
            return;
        }
        int correct = 0;
        for (Question question : questions) {
            if (!TextUtils.isEmpty(question.select) && question.answer != null
                    && question.select.equalsIgnoreCase(question.answer.trim())) {
                correct++;
            }
        }
        score = Math.round(correct * 100f / questions.size());
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isPassing() {
        return score >= PASSING_SCORE;
    }

    public List<String> getBaseCategories() {
        return baseCategories;
    }

    public void setBaseCategories(List<String> baseCategories) {
        this.baseCategories = baseCategories == null ? new ArrayList<String>() : new ArrayList<>(baseCategories);
    }

    public List<String> getAdditionCategories() {
        return additionCategories;
    }

    public void setAdditionCategories(List<String> additionCategories) {
        this.additionCategories = additionCategories == null ? new ArrayList<String>() : new ArrayList<>(additionCategories);
    }

    /**
     * "none", "ordinaryInvoice", "vatSpecialInvoice", or null while not chosen.
     */
    public String getInvoicing() {
        return invoicing;
    }

    public void setInvoicing(String invoicing) {
        this.invoicing = invoicing;
    }

    public ProfessionalCertification getProfessionalCertification() {
        return professionalCertification;
    }

    public void setProfessionalCertification(ProfessionalCertification professionalCertification) {
        this.professionalCertification = professionalCertification;
    }

    /**
     * Never null. setSelectedList keeps its own copy of the list (the entries are shared), so
     * clearing this list does not clear the caller's.
     */
    public List<CustomCityData> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<CustomCityData> selectedList) {
        this.selectedList = selectedList == null ? new ArrayList<CustomCityData>() : new ArrayList<>(selectedList);
    }

    /**
     * One question bank: the service category it tests (a ServiceType label) and its questions.
     */
    public static class Category {

        private String name;
        private List<Question> questions;
    }

    /**
     * A multiple-choice question: title, options a to d (an empty option is not shown), the
     * correct option ("A".."D") and, in a drawn exam, the option chosen ("" or null when none).
     */
    public static class Question {

        private String title;
        private String a;
        private String b;
        private String c;
        private String d;
        private String answer;
        private String select;

        private Question copy() {
            Question question = new Question();
            question.title = title;
            question.a = a;
            question.b = b;
            question.c = c;
            question.d = d;
            question.answer = answer;
            return question;
        }

        public String getTitle() {
            return title;
        }

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public String getAnswer() {
            return answer;
        }

        public String getSelect() {
            return select;
        }
    }
}
