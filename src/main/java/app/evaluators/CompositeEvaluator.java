/*
 * Combines several jsoup Evaluator instances into one test on an element: OrEvaluator accepts when
 * any child accepts, AndEvaluator only when every child does. Both share the evaluators list and a
 * cached size count that matches loops over, so a child is examined only after updateSize has run
 * following a change to the list.
 */
package app.evaluators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public abstract class CompositeEvaluator extends Evaluator {
    public final ArrayList<Evaluator> evaluators;
    /**
     * Number of children that matches examines; it lags the list until updateSize copies
     * evaluators.size() into it.
     */
    public int size = 0;

    public CompositeEvaluator() {
        evaluators = new ArrayList<>();
    }

    public void updateSize() {
        size = evaluators.size();
    }

    public final static class OrEvaluator extends CompositeEvaluator {
        public OrEvaluator(Evaluator... evaluators) {
            List<Evaluator> list = Arrays.asList(evaluators);
            // size is still 0 here, so the evaluators are always added directly
            if(size > 1) {
                this.evaluators.add(new AndEvaluator(list));
            } else {
                this.evaluators.addAll(list);
            }

            this.updateSize();
        }

        public OrEvaluator() {
        }

        /**
         * Appends a child and refreshes size so the next matches call checks it too.
         */
        public void addEvaluator(Evaluator evaluator) {
            evaluators.add(evaluator);
            updateSize();
        }

        @Override
        public boolean matches(Element root, Element element) {
            // Stops at the first child that accepts; with no children the loop does nothing and
            // the result is false.
            for(int i = 0; i < this.size; ++i) {
                Evaluator evaluator = this.evaluators.get(i);
                if(evaluator.matches(root, element)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public String toString() {
            return StringUtil.join(this.evaluators, ", ");
        }
    }

    public final static class AndEvaluator extends CompositeEvaluator {
        public AndEvaluator(Collection<Evaluator> collection) {
            evaluators.addAll(collection);
            updateSize();
        }

        public AndEvaluator(Evaluator... evaluators) {
            this(Arrays.asList(evaluators));
        }

        @Override
        public boolean matches(Element root, Element element) {
            // Stops at the first child that rejects; with no children the loop does nothing and
            // the result is true.
            for(int i = 0; i < this.size; ++i) {
                Evaluator evaluator = this.evaluators.get(i);
                if(!evaluator.matches(root, element)) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public String toString() {
            // Children are joined by a single space, unlike the ", " separator of the or form.
            return StringUtil.join(this.evaluators, " ");
        }
    }
}
