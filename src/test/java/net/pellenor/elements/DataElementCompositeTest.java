package net.pellenor.elements;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import net.pellenor.mapping.TreeToCompositeMappingContext;
import net.pellenor.projection.ElementOption;

import org.junit.jupiter.api.Test;

class DataElementCompositeTest {

    @Test
    void getOptionGivesPresentOptionsWithTheirValueAndNoneForAbsentOnes() throws Exception {
        String xml = "<dataElement name=\"Order\"><option name=\"isDetailsOnly\"/><option name=\"x\" value=\"1\"/></dataElement>";
        DataElementComposite order = new TreeToCompositeMappingContext()
                .readTree(new ByteArrayInputStream(xml.getBytes(UTF_8)), DataElementComposite.class);

        ElementOption<DataElementComposite> flag = order.getOption("isDetailsOnly");
        assertTrue(flag.isDefined());
        assertFalse(flag.isEmpty());
        assertNull(flag.getValue());
        assertEquals("1", order.getOption("x").getValue());

        ElementOption<DataElementComposite> absent = order.getOption("y");
        assertTrue(absent.isEmpty());
        assertFalse(absent.isDefined());
        assertThrows(IllegalStateException.class, absent::getValue);
    }
}
