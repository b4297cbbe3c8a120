import unittest
import no_such_module


class BrokenTest(unittest.TestCase):
    def test_never_runs(self):
        pass
