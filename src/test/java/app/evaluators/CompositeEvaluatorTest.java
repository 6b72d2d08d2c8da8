/*
 * Checks CompositeEvaluator's Or and And matching on a small page of two p elements and one span.
 */
package app.evaluators;

import static org.junit.Assert.assertEquals;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Evaluator;
import org.junit.Test;

public class CompositeEvaluatorTest {

    private final Document doc = Jsoup.parse("<p class=a>1</p><p class=b>2</p><span class=a>3</span>");
    private final Evaluator paragraph = new Evaluator.Tag("p"), classA = new Evaluator.Class("a");

    @Test
    public void orMatchesAnyChildAndAndMatchesAll() {
        // Or matches both p elements and the span; Elements.text joins them with spaces, so the
        // spaces are removed before comparing with "123".
        assertEquals("123", doc.select(new CompositeEvaluator.OrEvaluator(paragraph, classA)).text().replace(" ", ""));
        // And matches only the first p, the one element that is both a p and of class a.
        assertEquals("1", doc.select(new CompositeEvaluator.AndEvaluator(paragraph, classA)).text());
    }

    @Test
    public void anAddedChildCountsInOr() {
        CompositeEvaluator.OrEvaluator or = new CompositeEvaluator.OrEvaluator();
        // An Or with no children matches nothing; once classA is added it matches the first p and
        // the span.
        assertEquals(0, doc.select(or).size());
        or.addEvaluator(classA);
        assertEquals(2, doc.select(or).size());
    }
}
