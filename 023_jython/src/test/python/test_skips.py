import unittest


class SkipsTest(unittest.TestCase):
    def test_runs(self):
        pass

    @unittest.skip('not now')
    def test_skipped(self):
        pass

    @unittest.expectedFailure
    def test_known_bug(self):
        self.assertEqual(1, 2)

    @unittest.expectedFailure
    def test_bug_fixed(self):
        pass
